/*
 * Checks a component model's HDL profile and reports the problems it finds through the given
 * logger. Each connection point validates itself and is checked for an associated clock. The
 * profile is then checked for a missing top-level HDL file, for ports outside any interface, and
 * for having no ports. The checks report through a CountingMessageLogger, and the "no problems"
 * info goes straight to the original logger, only when no errors or warnings were counted.
 */
package com.torrazo.componenteditor.tools.validation;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.CountingMessageLogger;
import com.torrazo.componenteditor.util.Messages;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.utilities.AltString;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ComponentModelValidator {
  public static void validate(ComponentModel model, IMessageLogger logger) {
    // Wraps the caller's logger so that the error and warning counts are available for the final
    // check.
    CountingMessageLogger counter = new CountingMessageLogger(logger);

    LiveModuleClass profile = model.getHdlProfile();

    for(IMutableConnectionPoint point : profile.getConnectionPoints()) {
      point.validate(counter);
      warnIfRequiredAssociatedClockIsMissing(point, model.getHdlProfile().getConnectionPoints(), counter);
    }
    
    String hdlFilename = profile.getTopLevelHdlFile();
    if(hdlFilename==null||hdlFilename.length()==0) {
      // This is only an info, so a missing HDL file alone still lets the "no problems" message
      // appear.
      counter.receiveMessage(Messages.createInfo(EditorStrings.NO_HDL_FILE_MESSAGE.toString()));
    }

    List<IPort> portsWithoutInterfaces = getPortsWithoutInterfaces(profile);
    if(portsWithoutInterfaces.size()!=0) {
      String format = EditorStrings.ALL_SIGNALS_MUST_BE_IN_INTERFACES_FORMAT.toString();
      List<String> names = ComponentEditorUtils.getPortNames(portsWithoutInterfaces);
      // Bold HTML list of the port names, e.g. [a, b] gives "<b>a</b>, <b>b</b>", which is put
      // into the format's placeholder.
      String portNames = "<b>"+AltString.join(names, "</b>, <b>")+"</b>";
      String text = MessageFormat.format(format, portNames);
      counter.receiveMessage(Messages.createError(text));
    }
    if(profile.getPorts().size()==0) {
      counter.receiveMessage(Messages.createWarning(EditorStrings.NO_SIGNALS_MESSAGE.toString()));
    }
    if(counter.getErrorCount()==0&&counter.getCount(EMessageLevel.Warning)==0) {
      logger.receiveMessage(Messages.createInfo(EditorStrings.NO_VALIDATION_PROBLEMS_MESSAGE.toString()));
    }
  }
  
  /**
   * Adds an error, tagged with the point through setObject, when the point's association types
   * include "clock" but its associated clock is null or is not among the given points. Each
   * "clock" entry reports separately. Points of type avalon_tristate are skipped.
   */
  public static void warnIfRequiredAssociatedClockIsMissing(IConnectionPoint point, List<IMutableConnectionPoint> connectionPoints, IMessageLogger logger) {
    // don't report the avalon clock requirement for tristate connections
    if("avalon_tristate".equals(point.getType())) {
      return;
    }
    List<String> associatedTypes = ComponentEditorUtils.getAssociationTypes(point);
    for(String type : associatedTypes) {
      if(type.equals("clock")) {
        IConnectionPoint clock = ComponentEditorUtils.getAssociatedClockReset(point);
        if((clock==null) || (!connectionPoints.contains(clock))) {
          Message message = Messages.createError(EditorStrings.NO_ASSOCIATED_CLOCK_MESSAGE.toString());
          message.setObject(point);
          logger.receiveMessage(message);
        }
      }
    }
  }
  
  
  // Ports whose connection point is not one of the profile's interfaces
  private static List<IPort> getPortsWithoutInterfaces(LiveModuleClass profile) {
    // Membership uses the list's contains, so a port whose connection point is a removed or
    // foreign interface also counts as unassigned.
    ArrayList<IPort> portsWithoutInterfaces = new ArrayList<IPort>();
    List<IMutableConnectionPoint> interfaces = profile.getConnectionPoints();
    for (IPort port : profile.getPorts()) {
      if(!interfaces.contains(port.getConnectionPoint())) {
        portsWithoutInterfaces.add(port);
      }
    }
    return portsWithoutInterfaces;
  }
}
