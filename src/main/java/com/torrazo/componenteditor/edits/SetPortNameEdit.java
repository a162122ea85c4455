/*
 * Renames a port as an undoable edit, storing only the old and new names. The port object is not
 * kept, so execute and unexecute reach the port by name through renamePort.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetPortNameEdit extends UndoableCommandEdit {

   public SetPortNameEdit(LiveModuleClass profile, IPort port, String name) {
      this.profile = profile;
      newName = name;
      // Read at construction; the port must still carry this name when execute looks it up.
      oldName = port.getName();
   }

   @Override
   public void execute() {
      profile.renamePort(oldName, newName);
   }

   @Override
   public void unexecute() {
      profile.renamePort(newName, oldName);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PORT_NAME_UNDONAME.toString();
   }

   private String newName;
   private String oldName;
   private LiveModuleClass profile;
}
