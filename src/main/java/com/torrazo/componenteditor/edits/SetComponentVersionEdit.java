/*
 * Undoable command that sets the component version. The constructor captures the current version
 * as its short string, execute applies the new version string, and unexecute restores the captured
 * string.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetComponentVersionEdit extends UndoableCommandEdit
{
   private String newVersion;
   private String oldVersion;
   private LiveModuleClass profile;

   public SetComponentVersionEdit(LiveModuleClass profile, String version)
   {
      this.profile = profile;
      this.newVersion = version;
      // The old version is stored as a short string because setVersion takes a string.
      this.oldVersion = profile.getVersion().getShortString();
   }

   @Override
   public void execute()
   {
      this.profile.setVersion(this.newVersion);
   }

   @Override
   public void unexecute()
   {
      this.profile.setVersion(this.oldVersion);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_VERSION_UNDONAME.toString();
   }
}
