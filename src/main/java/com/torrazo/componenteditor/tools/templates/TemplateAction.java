/*
 * A menu action that runs a Tcl template script against a fresh instance of the model's HDL
 * profile, then copies the interfaces the script creates back into the profile. actionPerformed
 * wraps the work in an editor task and hands it to runTask. The task first installs the script,
 * with a Tcl prelude, as the profile's preview elaboration callback, elaborates a new instance,
 * and restores the old callback. It then adds each connection point whose name the profile did not
 * already have as an interface, moves its ports in and copies its parameter values. Every added
 * interface is tied to the one clock that getOrCreateClock picks or creates.
 */
package com.torrazo.componenteditor.tools.templates;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.components.tclmodule.LiveModule;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleScriptable;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleTclInterpreter;
import com.torrazo.sopcmodel.util.MessageLogger;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.utilities.AltFile;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Applies a Tcl script stored in a jar resource to the module.
 */
public class TemplateAction extends ActionForTool<ComponentModel> {
  /**
   * Resource path of the template script, read relative to TemplateAction's class by
   * AltFile.readResource.
   */
  String script;
    
  public TemplateAction(TemplatesTool tool, String displayName, String tclScriptName) {
    super(displayName, tool);
    script = tclScriptName;
  }
    
  @Override
  public void actionPerformed(ActionEvent e) {
    final ComponentModel model = getModel();
    IEditorTask task = new IEditorTask() {
      @Override
      public String getDescription() {
        return getName();
      }

      @Override
      public void run(Logger javaLogger) {
        IMessageLogger logger = MessageLogger.create(javaLogger);
        LiveModuleClass lmc = model.getHdlProfile();
        // The script's interfaces appear on this throwaway instance; the profile itself changes
        // only through the explicit lmc calls further down.
        LiveModule tempLm = lmc.newInstance();
        LiveModuleScriptable lms = LiveModuleScriptable.create(
            LiveModuleScriptable.EContext.ELABORATE,
            lmc,
            tempLm,
            model.getLibrary(), 
            logger);
        LiveModuleTclInterpreter interp = LiveModuleTclInterpreter.create(lms);
                
                
        // If elaboration throws, the exception leaves run and nothing after the try block
        // executes, so this empty list is never used.
        List<IMutableConnectionPoint> mutableConnectionPoints = Collections.emptyList();
                
        // Tcl helper for templates that counts up from 0 until the name is free, e.g. base "s"
        // with list {s0 s1} tries s0, then s1, then returns s2.
        String prelude = "" +
            "proc get_unique_name {base list} {\n" +
            "    set index 0\n" +
            "    set name \"${base}${index}\"\n" +
            "    while {[lsearch -exact $list $name]>=0} {\n" +
            "        incr index\n" +
            "        set name \"${base}${index}\"\n" +
            "    } \n" +
            "    return $name\n" +
            "}\n";
          
        String interfaceNames = "";
        // collect the existing interface names for the Tcl prelude
        List<String> existingCpNames = ComponentEditorUtils.getConnectionPointNames(lmc);
        // Each name gets a leading space, e.g. [clock, s0] gives " clock s0" and then "set
        // interface_names [ list  clock s0 ]".
        for(String name : existingCpNames) {
          interfaceNames += " ";
          interfaceNames += name;
        }
        Set<String> newNames = new HashSet<String>(existingCpNames);
                  
        prelude += "set interface_names [ list "+interfaceNames+" ]\n";
                  

        String tclContents = AltFile.readResource(TemplateAction.class, script);
        // Saved so that the finally block puts the profile's own callback back, whether or not
        // elaboration succeeds.
        String oldElaborateCallback = lmc.getPreviewElaborationCallback();
        try {
          lmc.setPreviewElaborationCallback(prelude + tclContents);
          interp.elaborateThis(tempLm, logger);
          // Copied into a new list while still inside the try block, before the callback is
          // restored.
          mutableConnectionPoints = new ArrayList<IMutableConnectionPoint>(tempLm.getAllConnPoints());
        } finally {
          lmc.setPreviewElaborationCallback(oldElaborateCallback);
        }
                    
        // Chosen once, before the loop, so every new interface gets this clock's name as its
        // associated clock.
        final IMutableConnectionPoint clock = getOrCreateClock(mutableConnectionPoints);
        final String clockName = clock.getName();
                
        for(final IMutableConnectionPoint cp : mutableConnectionPoints) {
          // Interfaces the profile had before the script ran are skipped, so only names that are
          // new to the profile are added.
          if(existingCpNames.contains(cp.getName())) {
            continue;
          }
          String interfaceType = cp.getType();
          String interfaceDirection = ComponentEditorUtils.getConnectionPointDirection(cp);

          // Add an empty interface, then move the ports to it
          lmc.addInterface(cp.getName(), interfaceType, interfaceDirection, clockName);
          
          // Each port is moved into the interface first, and only then given its direction and
          // width.
          for (IPort port : cp.getPorts()) {
            lmc.movePortToInterface(port.getName(), port.getRole(), cp.getName());
            
            // set the port direction/width after hooking it up to the interface
            lmc.setPortDirectionAndWidth(port.getName(),
                ComponentEditorUtils.getDirectionDisplayString(port.getDirection()),
                port.getWidth());
          }
          // A clock that the template itself created, with no ports, gets clk and reset_n here,
          // once addInterface has put it into the profile.
          if(cp == clock && cp.getPorts().size()==0) {
            lmc.movePortToInterface("clk", "clk", cp.getName());
            lmc.movePortToInterface("reset_n", "reset_n", cp.getName());
          }
          // Property values are carried over as strings, read from the elaborated point by
          // property name.
          for(IParameterDescriptor pd : cp.getParameterDescriptors()) {
            String propertyName = pd.getName();
            String value = cp.getValueString(propertyName);
            lmc.setInterfaceProperty(propertyName, value, cp.getName());
          }
        }
        // resolve the parameters of all connection points
        LiveModuleClass.resolveConnectionPointParameters(lmc.getConnectionPoints());
      }
      
      /**
       * @return the clock that we should associate ports with - if none exists, then add a clock interface.
       */
      private IMutableConnectionPoint getOrCreateClock(List<IMutableConnectionPoint> mutableConnectionPoints) {
        // The clock is searched for in three places, in order: first the template's points, then
        // the profile's existing points, and last a newly added interface named uniquely from
        // "clock". The first point whose type starts with "clock" wins.
        IMutableConnectionPoint clock = null;
        for(IMutableConnectionPoint cp : mutableConnectionPoints) {
          if(cp.getType().startsWith("clock")) {
            clock=cp;
            break;
          }
        }
        if(clock==null) {
          for(IMutableConnectionPoint cp : model.getHdlProfile().getConnectionPoints()) {
            if(cp.getType().startsWith("clock")) {
              clock=cp;
              break;
            }
          }
        }
        if(clock==null) {
          String clockName = ComponentEditorUtils.getUniqueName("clock", ComponentEditorUtils.getConnectionPointNames(model.getHdlProfile()));
          model.getHdlProfile().addClockInterface(clockName);
          // The clock returned here is the profile's own point, so the check in run for a
          // template-created clock never matches it.
          clock=model.getHdlProfile().getConnectionPoint(clockName);
        }
        // A clock without ports gets the "clk" and "reset_n" ports moved into it. A clock that the
        // template adds is not in the profile yet: the loop in run moves them once it is.
        if(clock.getPorts().size()==0 && model.getHdlProfile().getConnectionPoint(clock.getName()) != null) {
          model.getHdlProfile().movePortToInterface("clk", "clk", clock.getName());
          model.getHdlProfile().movePortToInterface("reset_n", "reset_n", clock.getName());
        }
        return clock;
      }
      
      @Override
      public boolean showProgress() {
        return true;
      }
    };
    runTask(task);
  }

  @Override
  public boolean isEnabled() {
    // Reads the model through the tool rather than getModel. Templates are unavailable while the
    // profile is based on HDL.
    return ! getTool().getModel().getHdlProfile().isBasedOnHDL();
  }
}
