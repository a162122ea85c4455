/*
 * Changes a port's width as an undoable edit. The width arrives as text and is parsed with
 * AltString.stringToInt. execute and unexecute both call setPortDirectionAndWidth with the port's
 * current direction, turned into its display string, and the new or the recorded width.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.utilities.AltString;

public class SetPortWidthEdit extends UndoableCommandEdit {

   public SetPortWidthEdit(LiveModuleClass profile, IPort port, String width) {
      this.profile = profile;
      this.port = port;
      // The text is parsed once here, so execute and undo reuse the same int.
      newWidth = AltString.stringToInt(width);
      oldWidth = port.getWidth();
   }

   @Override
   public void execute() {
      // setPortDirectionAndWidth takes the direction as a display string, so the unchanged
      // direction is converted and passed along with the width.
      String direction = ComponentEditorUtils.getDirectionDisplayString(port.getDirection());
      profile.setPortDirectionAndWidth(port.getName(), direction, newWidth);
   }

   @Override
   public void unexecute() {
      String direction = ComponentEditorUtils.getDirectionDisplayString(port.getDirection());
      profile.setPortDirectionAndWidth(port.getName(), direction, oldWidth);
   }

   private LiveModuleClass profile;
   private IPort port;
   private int newWidth;
   private int oldWidth;
}
