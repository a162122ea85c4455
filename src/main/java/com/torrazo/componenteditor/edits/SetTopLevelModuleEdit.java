/*
 * Switches the component's top-level HDL module to a new module description as one undoable edit.
 * The constructor indexes the new module's ports by name and records the profile's ports, their
 * interfaces, the interface names, the parameters, the libraries and the current module. execute,
 * between beginChanges and endChanges, compares port names to remove, update or add ports. It
 * places each added port on an interface guessed from the connection-kit map, then rebuilds the
 * parameters and libraries from the description. unexecute uses the recorded state to return the
 * profile to how it was.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.ConnectionKitUtils;
import com.torrazo.componenteditor.util.QuartusMapUtil;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.hdlcomponent.ModuleDescription;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetTopLevelModuleEdit extends UndoableCommandEdit {

   public SetTopLevelModuleEdit(LiveModuleClass profile, ModuleDescription description,
         ILibrarian library, String newInterfaceType) {
      this.profile = profile;
      this.description = description;
      oldModuleName = profile.getTopLevelHdlModule();
      // Passed to QuartusMapUtil.guessPortInformation for each port that execute adds.
      this.newInterfaceType = newInterfaceType;
      portMap = new HashMap<>();
      hdlNames = new ArrayList<>();
      // portMap gives execute lookup by name; hdlNames keeps the description's port order and is
      // used for membership tests.
      for (IPort port : this.description.getPorts()) {
         String portName = port.getName();
         portMap.put(portName, port);
         hdlNames.add(portName);
      }
      this.library = library;
      // Recorded for undo: the module, ports (order, interfaces, roles, directions, widths),
      // interface names, parameters and libraries as they are now.
      oldDescription = profile.getModuleDescription();
      oldPortNames = ComponentEditorUtils.getPortNames(profile.getPorts());
      oldPorts = new ArrayList<>();
      oldPortInterfaces = new HashMap<>();
      for (IPort port : profile.getPorts()) {
         // Each port is copied into a new Port, so later changes to the live ports leave the
         // recorded values as they were. The width expression is set separately because the
         // constructor takes only name, role, direction and width.
         Port copy = new Port(port.getName(), port.getRole(), port.getDirection(), port.getWidth());
         copy.setVhdlWidthExpression(port.getVhdlWidthExpression());
         oldPorts.add(copy);
         IConnectionPoint cp = port.getConnectionPoint();
         // A port with no connection point is recorded as null, and unexecute passes that value
         // back to movePortToInterface.
         oldPortInterfaces.put(port.getName(), cp == null ? null : cp.getName());
      }
      oldInterfaceNames = new ArrayList<>();
      for (IMutableConnectionPoint point : profile.getConnectionPoints()) {
         oldInterfaceNames.add(point.getName());
      }
      // Held as returned; unexecute re-adds these descriptors after clearing the profile's
      // parameters.
      oldParameters = profile.getParameterDescriptors();
      oldLibraries = profile.getLibraries();
   }

   @Override
   public synchronized void execute() {
      // All changes sit between beginChanges and endChanges, and unexecute pairs the same two
      // calls.
      profile.beginChanges();
      // Used only for added ports, to guess their role and interface.
      Map<String, IElementClass<IMutableConnectionPoint>> map = ConnectionKitUtils.getTlaMap(library);
      List<String> existingNames = ComponentEditorUtils.getPortNames(profile.getPorts());
      List<String> portsToAdd = new ArrayList<String>();
      List<String> portsToUpdate = new ArrayList<String>();
      List<String> portsToRemove = new ArrayList<String>();
      // Example: existing ports a, b, c and new module ports b, c, d give a to remove, b and c to
      // update, and d to add.
      for (String name : existingNames) {
         if (hdlNames.contains(name) == false) {
            portsToRemove.add(name);
         } else {
            portsToUpdate.add(name);
         }
      }
      for (String name : hdlNames) {
         if (existingNames.contains(name) == false) {
            portsToAdd.add(name);
         }
      }

      profile.setTopLevelHdlModule(description);

      for (String name : portsToRemove) {
         profile.removePort(name);
      }
      for (String name : portsToUpdate) {
         // A kept port is passed the new module's port object, so modifyPort receives the new
         // module's data for it.
         IPort port = portMap.get(name);
         profile.modifyPort(port);
      }

      for (String name : portsToAdd) {
         IPort port = portMap.get(name);
         // For ports new to the profile, the role, interface name, type and direction come from
         // guessPortInformation, using the port, the map and newInterfaceType.
         QuartusMapUtil.PortInfo info = QuartusMapUtil.guessPortInformation(port, map, newInterfaceType);
         String role = info.portRole;
         String interfaceName = info.interfaceName;
         // Evaluated for each added port, so a clock interface created by an earlier iteration
         // becomes the default clock for later new interfaces when the profile had no clock
         // before.
         String defaultClock = getDefaultClockName();
         // An interface is created only if no interface of that name exists, so several new ports
         // guessed into one interface share it.
         if (profile.getConnectionPoint(interfaceName) == null) {
            profile.addInterface(interfaceName, info.interfaceType, info.interfaceDirection,
                  defaultClock);
         }
         profile.movePortToInterface(port.getName(), role, interfaceName);
         profile.setPortDirectionAndWidth(
               port.getName(),
               ComponentEditorUtils.getDirectionDisplayString(port.getDirection()),
               port.getWidth());
      }

      Map<String, ParameterDescriptor<?>> pdMap = new HashMap<String, ParameterDescriptor<?>>();
      // This local shadows the field of the same name; the field recorded at construction is left
      // untouched for unexecute.
      List<ParameterDescriptor> oldParameters = profile.getParameterDescriptors();
      // Every parameter is removed, so parameters the new module does not declare are dropped, and
      // the rest come back in the description's order.
      for (ParameterDescriptor<?> pd : oldParameters) {
         pdMap.put(pd.getName(), pd);
         profile.removeParameter(pd.getName());
      }
      // A parameter the new module still declares is re-added as the existing descriptor from
      // pdMap, keeping its settings; only new names go through ParameterDescriptor.create.
      for (IParameterDescriptor<?> pd : description.getParameters()) {
         IParameterDescriptor<?> oldParam = pdMap.get(pd.getName());
         IParameterDescriptor<?> param;
         if (oldParam != null) {
            param = oldParam;
         } else {
            param = ParameterDescriptor.create(pd);
         }
         profile.addParameter((ParameterDescriptor<?>) param);
      }

      // Carry over the HDL libraries from the module description.
      List<String> libraries = description.getLibraries();
      // The description's library list replaces the profile's own list.
      profile.setLibraries(libraries);
      this.profile.endChanges();
   }

   /**
    * Returns the name of the first connection point of type "clock" in the profile's order, or the
    * empty string if there is none.
    */
   private String getDefaultClockName() {
      for (IMutableConnectionPoint point : profile.getConnectionPoints()) {
         if (point.getType().equals("clock")) {
            return point.getName();
         }
      }
      return "";
   }

   @Override
   public void unexecute() {
      profile.beginChanges();
      // Ports the new module added go first, then the old ports are put back (made again where
      // execute removed them), then the interfaces execute added, now empty, are removed.
      for (String name : ComponentEditorUtils.getPortNames(profile.getPorts())) {
         // Example: if execute added port d, d is missing from oldPortNames and is removed here.
         if (oldPortNames.contains(name) == false) {
            profile.removePort(name);
         }
      }
      for (Port port : oldPorts) {
         // Each old port is moved back to its recorded interface and role, then modifyPort applies
         // the rest of the copy's values.
         profile.movePortToInterface(port.getName(), port.getRole(), oldPortInterfaces.get(port.getName()));
         profile.modifyPort(port);
      }
      for (IMutableConnectionPoint point : profile.getConnectionPoints()) {
         if (oldInterfaceNames.contains(point.getName()) == false) {
            profile.removeConnectionPoint(point.getName());
         }
      }
      // The order is restored after the ports and interfaces are in place, using the name list
      // captured at construction.
      profile.setPortsOrder(oldPortNames);

      // Every current parameter is removed, and the recorded list is then re-added in its recorded
      // order.
      for (ParameterDescriptor<?> pd : profile.getParameterDescriptors()) {
         profile.removeParameter(pd.getName());
      }
      for (ParameterDescriptor<?> pd : oldParameters) {
         profile.addParameter(pd);
      }
      profile.setLibraries(oldLibraries);

      // Without an analysed description the module is put back by name.
      if (oldDescription != null) {
         profile.setTopLevelHdlModule(oldDescription);
      } else {
         profile.setTopLevelHdlModule(oldModuleName);
      }
      profile.endChanges();
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_TOP_LEVEL_MODULE_UNDONAME.toString();
   }

   private LiveModuleClass profile;
   private ModuleDescription description;
   private Map<String, IPort> portMap;
   private List<String> hdlNames;
   private ILibrarian library;
   private String oldModuleName;
   private String newInterfaceType;
   private ModuleDescription oldDescription;
   private List<String> oldPortNames;
   private List<Port> oldPorts;
   private Map<String, String> oldPortInterfaces;
   private List<String> oldInterfaceNames;
   @SuppressWarnings("rawtypes")
   private List<ParameterDescriptor> oldParameters;
   private List<String> oldLibraries;
}
