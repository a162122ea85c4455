/*
 * Changes a port's direction as an undoable edit. Both execute and unexecute call modifyPort with
 * the port's name and role as they are at that moment, plus the new or the recorded direction.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetPortDirectionEdit extends UndoableCommandEdit {

   public SetPortDirectionEdit(LiveModuleClass profile, IPort port, IPort.Direction direction) {
      this.profile = profile;
      this.port = port;
      this.newDirection = direction;
      // Captured at construction, so undo returns to the direction the port had when the edit was
      // built.
      oldDirection = port.getDirection();
   }

   @Override
   public void execute() {
      profile.modifyPort(port.getName(), port.getRole(), newDirection);
   }

   @Override
   public void unexecute() {
      profile.modifyPort(port.getName(), port.getRole(), oldDirection);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PORT_DIRECTION_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private IPort port;
   private IPort.Direction newDirection;
   private IPort.Direction oldDirection;
}
