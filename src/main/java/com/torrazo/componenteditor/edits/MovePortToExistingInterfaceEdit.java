/*
 * Undoable command that moves a group of ports into an existing interface, each keeping its role.
 * The constructor records each port's current interface name, keyed by port name. execute moves
 * every port to the target, and unexecute moves each back to its recorded interface. A port that
 * had no interface has no entry in the map, so undo passes a null interface name for it.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovePortToExistingInterfaceEdit extends UndoableCommandEdit
{
   private List<IPort> ports;
   private IConnectionPoint cp;
   private LiveModuleClass profile;
   private Map<String, String> portMap;

   public MovePortToExistingInterfaceEdit(LiveModuleClass profile, List<IPort> ports, IConnectionPoint cp)
   {
      this.profile = profile;
      this.ports = ports;
      this.cp = cp;
      this.portMap = new HashMap<>();
      // This runs at construction, before execute changes any port's interface, so the map holds
      // the original placement.
      for (IPort port : ports)
      {
         IConnectionPoint p = port.getConnectionPoint();
         if (p != null)
         {
            this.portMap.put(port.getName(), p.getName());
         }
      }
   }

   @Override
   public void execute()
   {
      for (IPort port : this.ports)
      {
         // Each port's own role is passed along, so only the interface changes.
         this.profile.movePortToInterface(port.getName(), port.getRole(), this.cp.getName());
      }
   }

   @Override
   public void unexecute()
   {
      for (IPort port : this.ports)
      {
         this.profile.movePortToInterface(port.getName(), port.getRole(), this.portMap.get(port.getName()));
      }
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.MOVE_PORT_TO_INTERFACE_UNDONAME.toString();
   }
}
