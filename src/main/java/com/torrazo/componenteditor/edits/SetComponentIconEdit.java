package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.utilities.AltFile;

import java.io.File;

/**
 * Command undo/redo event delegate which serves to set the icon of the document via profile.
 */
public class SetComponentIconEdit extends UndoableCommandEdit
{
   private String newIconPath;
   private String oldIconPath;
   private LiveModuleClass profile;

   /**
    * @param profile the Live HDL profile to delegate to
    * @param iconPath the icon path
    */
   public SetComponentIconEdit(LiveModuleClass profile, String iconPath)
   {
      // Resolve iconPath to an absolute path, relative to the *.tcl file's location when one is known.
      // getTclFile() may return null here.
      final File tclFile  = profile.getTclFile();
      // With no tcl file the base is null. The path is then resolved without a tcl directory.
      final String tclFilePath = (tclFile != null) ? tclFile.getAbsolutePath() : null;
      // A relative icon path is made absolute against the tcl file's location, so the stored path
      // does not depend on the working directory.
      iconPath = AltFile.getAbsolutePath(tclFilePath, iconPath);

      this.profile = profile;
      this.newIconPath = iconPath;
      // The old path is stored as the profile returns it, without resolving it.
      this.oldIconPath =  profile.getIconPath();
   }

   @Override
   public void execute()
   {
      this.profile.setIconPath(this.newIconPath);
   }

   @Override
   public void unexecute()
   {
      this.profile.setIconPath(this.oldIconPath);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_ICON_UNDONAME.toString();
   }
}
