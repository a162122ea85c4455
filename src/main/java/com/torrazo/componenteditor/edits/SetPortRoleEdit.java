/*
 * Changes a port's role as an undoable edit. execute and unexecute call modifyPort with the port's
 * current name and direction, plus the new or the recorded role.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetPortRoleEdit extends UndoableCommandEdit {

   public SetPortRoleEdit(LiveModuleClass profile, IPort port, String role) {
      this.profile = profile;
      this.port = port;
      newRole = role;
      // Recorded before any change so that undo restores the role the port had when the edit was
      // built.
      oldRole = port.getRole();
   }

   @Override
   public void execute() {
      profile.modifyPort(port.getName(), newRole, port.getDirection());
   }

   @Override
   public void unexecute() {
      profile.modifyPort(port.getName(), oldRole, port.getDirection());
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PORT_ROLE_UNDONAME.toString();
   }

   private IPort port;
   private String newRole;
   private String oldRole;
   private LiveModuleClass profile;
}
