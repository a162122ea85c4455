/*
 * Undoable command that adds a given connection point as a new interface and moves a group of
 * ports into it. Each port's prior interface is recorded at construction, keyed by port name.
 * execute gives the new interface the clock of the first port's old interface, then moves the
 * ports in. unexecute moves the ports back first and then removes the new interface.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovePortToNewInterfaceEdit extends UndoableCommandEdit
{
   private List<IPort> ports;
   private IMutableConnectionPoint cp;
   private LiveModuleClass profile;
   private Map<String, String> portMap;

   public MovePortToNewInterfaceEdit(LiveModuleClass profile, List<IPort> ports, IMutableConnectionPoint cp)
   {
      this.profile = profile;
      this.ports = ports;
      this.cp = cp;
      // A port with no interface gets no entry, so undo moves it with a null interface name.
      this.portMap = new HashMap<>();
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
      // The empty string is used as the clock when the first port has no interface, or its
      // interface has no associated clock.
      String clock = "";
      // Only the first port decides the clock, and an empty port list makes this get(0) fail.
      final IConnectionPoint oldCp = ports.get(0).getConnectionPoint();
      if (oldCp != null)
      {
         IConnectionPoint clockCp = ComponentEditorUtils.getAssociatedClockReset(oldCp);
         if (clockCp != null)
         {
            clock = clockCp.getName();
         }
      }
      // The interface must exist before any port is moved into it by name.
      this.profile.addInterface(this.cp, clock);
      for (IPort port : this.ports)
      {
         this.profile.movePortToInterface(port.getName(), port.getRole(), this.cp.getName());
      }
   }

   @Override
   public void unexecute()
   {
      // The ports go back to the interfaces recorded at construction (none when not recorded),
      // then the interface that execute added, now empty, is removed.
      for (IPort port : this.ports)
      {
         this.profile.movePortToInterface(port.getName(), port.getRole(), this.portMap.get(port.getName()));
      }
      this.profile.removeConnectionPoint(this.cp.getName());
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.MOVE_PORT_TO_NEW_INTERFACE_UNDONAME.toString();
   }
}
