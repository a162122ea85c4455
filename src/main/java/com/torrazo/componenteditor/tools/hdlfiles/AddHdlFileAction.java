/*
 * Lets the user pick one or more files from disk and appends them to the HDL profile's file list
 * as a single undoable edit. The chooser opens in the component's directory and reappears until
 * every selected entry is a regular file or the user cancels. New absolute paths are then merged
 * after the existing entries, skipping paths already listed. The combined list and the unchanged
 * top-level file go to an UpdateHdlFilesEdit that the tool executes.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

public class AddHdlFileAction extends ActionForTool<ComponentModel>
{
    public AddHdlFileAction(HdlFilesTool tool)
    {
        super(EditorStrings.ADD_HDL_FILE_LABEL.toString(), tool);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        File dir = ComponentEditorUtils.getComponentDir(getModel().getHdlProfile());

        final JFileChooser chooser = new JFileChooser(dir);

        boolean happySelection = false;
        // If any selected entry is not a regular file, such as a directory, the dialog is shown
        // again. Cancelling or closing it returns without changing anything.
        while (!happySelection) {
          chooser.setMultiSelectionEnabled(true);

          final int result = chooser.showOpenDialog(UiUtils
              .getWindow(getTool().getEditor().getComponent()));

          if (result != JFileChooser.APPROVE_OPTION) {
            return;
          }
          
          happySelection = true;
          for(File file : chooser.getSelectedFiles())
          {
              if(!file.isFile())
                  happySelection = false;
          }
        }
        
        
        List<FileInfo> infos = new ArrayList<FileInfo>();
        // The existing entries are copied into a fresh list so they keep their order, and new
        // files are appended after them.
        infos.addAll(getModel().getHdlProfile().getFilesIncludingTopLevelFile());

        List<File> files = new ArrayList<File>(Arrays.asList(chooser.getSelectedFiles()));

        for (File file : files) {
            String path = AltFile.getAbsolutePath(file);
          boolean add = true;
          // Matching is by exact absolute-path string. A file picked twice is therefore added
          // once, because the first copy is already in infos when the second is checked.
          for (FileInfo info : infos) {
            if (path.equals(info.getPath())) {
              add = false;
              break;
            }
          }
          if (add) {
            // Each newly added file gets both FileInfo flags set to true.
            FileInfo info = new FileInfo(path, true, true);
            infos.add(info);
          }
        }
        
        UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(
                                            getModel().getHdlProfile(),
                                            infos,
                                            getModel().getHdlProfile().getTopLevelHdlFile(),
                                            getModel().isNewComponent());
        getTool().executeUndoableEdit(edit);
    }

}
