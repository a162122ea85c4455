/*
 * Undoable command that sets the component description. The constructor captures the current text,
 * execute applies the new text, and unexecute restores the captured one.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetComponentDescriptionEdit extends UndoableCommandEdit
{
   private String newDescription;
   private String oldDescription;
   private LiveModuleClass profile;

   public SetComponentDescriptionEdit(LiveModuleClass profile, String description)
   {
      this.profile = profile;
      this.newDescription = description;
      // Read at construction, so undo restores the description as it was when the edit was
      // created.
      this.oldDescription = profile.getDescription();
   }

   @Override
   public void execute()
   {
      this.profile.setDescription(this.newDescription);
   }

   @Override
   public void unexecute()
   {
      this.profile.setDescription(this.oldDescription);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_DESCRIPTION_UNDONAME.toString();
   }
}
