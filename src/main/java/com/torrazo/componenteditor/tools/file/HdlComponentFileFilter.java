package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.resources.EditorStrings;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser filter for component files: shows folders, <code>*_hw.tcl</code> files and
 * <code>class.ptf</code> files (also named <code>*_class.ptf</code>).
 */
public class HdlComponentFileFilter extends FileFilter {

   public boolean accept(File f) {
      if (f.isDirectory()) {
         return true;
      }
      String name = f.getName();
      return name.endsWith(EditorStrings.HW_TCL_FILE_SUFFIX.toString())
            || name.endsWith(EditorStrings.CLASS_PTF_FILE_NAME.toString());
   }

   public String getDescription() {
      return EditorStrings.COMPONENT_FILES_DESCRIPTION.toString();
   }
}
