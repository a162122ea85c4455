/*
 * Undoable command that sets the component display name. The constructor captures the current
 * value, execute applies the new one, and unexecute restores the captured value.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetComponentDisplayNameEdit extends UndoableCommandEdit
{
   private String newName;
   private String oldName;
   private LiveModuleClass profile;

   public SetComponentDisplayNameEdit(LiveModuleClass profile, String name)
   {
      this.profile = profile;
      this.newName = name;
      // Captured once here, so undo returns to the display name the profile had when the edit was
      // made.
      this.oldName = profile.getDisplayName();
   }

   @Override
   public void execute()
   {
      this.profile.setDisplayName(this.newName);
   }

   @Override
   public void unexecute()
   {
      this.profile.setDisplayName(this.oldName);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_DISPLAY_NAME_UNDONAME.toString();
   }
}
