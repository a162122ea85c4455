/*
 * Renames an interface of the module as an undoable edit. execute renames old to new and unexecute
 * swaps the two names back, so each step finds the interface by the name it holds at that moment.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetInterfaceNameEdit extends UndoableCommandEdit {

   public SetInterfaceNameEdit(LiveModuleClass hdlProfile, String oldName, String newName) {
      this.profile = hdlProfile;
      this.oldName = oldName;
      this.newName = newName;
   }

   @Override
   public void execute() {
      profile.renameInterface(oldName, newName);
   }

   @Override
   public void unexecute() {
      profile.renameInterface(newName, oldName);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.RENAME_INTERFACE_UNDONAME.toString();
   }

   private LiveModuleClass profile;
   private String oldName;
   private String newName;
}
