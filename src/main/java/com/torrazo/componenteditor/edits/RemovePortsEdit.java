package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit that removes the given ports from the profile.
 */
public class RemovePortsEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private List<IPort> ports;
   private List<String> oldPortNames;
   private List<Port> oldPorts = new ArrayList<>();
   private Map<String, String> portMap = new HashMap<>();

   public RemovePortsEdit(LiveModuleClass hdlProfile, List<IPort> ports)
   {
      this.profile = hdlProfile;
      this.ports = ports;
      // Recorded for undo: the port order, and each removed port's role, direction, width and
      // interface (null when it has none).
      this.oldPortNames = ComponentEditorUtils.getPortNames(hdlProfile.getPorts());
      for (IPort port : ports)
      {
         Port copy = new Port(port.getName(), port.getRole(), port.getDirection(), port.getWidth());
         copy.setVhdlWidthExpression(port.getVhdlWidthExpression());
         this.oldPorts.add(copy);
         IConnectionPoint cp = port.getConnectionPoint();
         this.portMap.put(port.getName(), cp == null ? null : cp.getName());
      }
   }

   @Override
   public void execute()
   {
      for (IPort port : this.ports)
      {
         // Removes by name, in list order.
         this.profile.removePort(port.getName());
      }
   }

   @Override
   public void unexecute()
   {
      // Each port is made again in its interface with its role, then given its direction, width
      // and width expression, and the old order is put back.
      for (Port port : this.oldPorts)
      {
         this.profile.movePortToInterface(port.getName(), port.getRole(), this.portMap.get(port.getName()));
         this.profile.modifyPort(port);
      }
      this.profile.setPortsOrder(this.oldPortNames);
   }
}
