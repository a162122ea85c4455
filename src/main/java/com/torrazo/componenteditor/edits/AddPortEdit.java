/*
 * Undoable command that adds one uniquely named port to an interface. When the profile has no
 * connection points at construction, execute first creates a clock interface and an initial
 * interface clocked by it. Otherwise the target falls back to the first existing connection point
 * when the given name is unknown. execute places the port through movePortToInterface, using a
 * role picked by choosePortRole. unexecute removes the port and, in the first-interface case, both
 * interfaces it created.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Command undo/redo event delegate which serves to add a new port to an interface of a document via profile.
 */
public class AddPortEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private String portName;
   private String interfaceName;
   /**
    * True only when the profile had no connection points when the edit was made. It makes execute
    * create, and unexecute remove, the initial interfaces.
    */
   private boolean firstInterface = false;

   public AddPortEdit(LiveModuleClass profile, String interfaceName)
   {
      this.profile = profile;
      this.interfaceName = interfaceName;
      // The new signal name is made unique against all current port names, not just the ports of
      // the target interface.
      final List<String> names = getPortNames(profile);
      this.portName = ComponentEditorUtils.getUniqueName(EditorStrings.NEW_SIGNAL_NAME.toString(), names);
      final List<IMutableConnectionPoint> points = this.profile.getConnectionPoints();
      if (points.size() == 0) {
         this.firstInterface = true;
         if (this.interfaceName == null) {
            // With no interfaces yet, a missing name defaults to the initial interface name, which
            // execute then creates.
            this.interfaceName = EditorStrings.INITIAL_INTERFACE_NAME.toString();
         }
      }
      else {
         if (this.profile.getConnectionPoint(this.interfaceName) == null) {
            // An interface name the profile doesn't know is replaced by the first connection
            // point's name.
            this.interfaceName = points.get(0).getName();
         }
      }
   }

   private List<String> getPortNames(LiveModuleClass hdlProfile)
   {
      final List<String> names = new ArrayList<>();
      for (IPort port : hdlProfile.getPorts())
      {
         names.add(port.getName());
      }
      return names;
   }

   @Override
   public void execute()
   {
      if (this.profile == null)
      {
         return;
      }
      if (this.firstInterface)
      {
         // The clock interface is added before the initial interface, which names it as its clock.
         this.profile.addClockInterface(EditorStrings.INITIAL_CLOCK_INTERFACE_NAME.toString());
         this.profile.addInterface(this.interfaceName, EditorStrings.INITIAL_INTERFACE_TYPE.toString(), EditorStrings.INITIAL_INTERFACE_DIRECTION.toString(), EditorStrings.INITIAL_CLOCK_INTERFACE_NAME.toString());
      }
      final String portRole = choosePortRole();
      // execute adds the port by no other call, so moving it to the interface under its new name
      // is what brings it into the profile.
      this.profile.movePortToInterface(this.portName, portRole, this.interfaceName);
   }

   /**
    * Returns the first role name that no port on the interface already uses. If every role is
    * taken, it returns the first role; if there are no roles, it returns the default new-signal
    * role. For example, roles [a, b] with existing [a] give b, and existing [a, b] give a.
    */
   private String choosePortRole() {
      final IConnectionPoint cp = this.profile.getConnectionPoint(this.interfaceName);
      final List<String> existingRoles = new ArrayList<>();
      if (cp != null) {
         for (IPort port : cp.getPorts())
         {
            existingRoles.add(port.getRole());
         }
      }
      final List<IPortRoleDescriptor> roles = ComponentEditorUtils.getPortRoleDescriptors(cp, false);
      final List<String> roleNames = new ArrayList<>();
      for (IPortRoleDescriptor role : roles)
      {
         roleNames.add(role.getRole());
      }
      String newRole = roleNames.size() > 0 ? roleNames.get(0) : EditorStrings.NEW_SIGNAL_ROLE.toString();
      roleNames.removeAll(existingRoles);
      if (roleNames.size() > 0)
      {
         newRole = roleNames.get(0);
      }
      return newRole;
   }

   @Override
   public void unexecute()
   {
      if (this.profile == null) {
         return;
      }
      // The port is removed before the interfaces, so the initial interface is empty when it is
      // removed.
      this.profile.removePort(this.portName);
      if (this.firstInterface) {
         this.profile.removeConnectionPoint(this.interfaceName);
         this.profile.removeConnectionPoint(EditorStrings.INITIAL_CLOCK_INTERFACE_NAME.toString());
      }
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.ADD_SIGNAL_UNDONAME.toString();
   }
}
