package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopclibrary.conan.ConnectionPoint;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.utilities.AltFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclNumArgsException;
import tcl.lang.TclObject;

/**
 * The component Tcl commands of a _hw.tcl file, acting on one component class and one instance
 * in one context. {@link #registerCommands(Interp)} makes them Tcl commands of an interpreter:
 * <ul>
 * <li>{@code set_module_property <property> <value>}: NAME, DISPLAY_NAME, VERSION, GROUP,
 * AUTHOR, DESCRIPTION, ICON_PATH, DATASHEET_URL, DATASHEET_URL_TITLE, EDITABLE,
 * INSTANTIATE_IN_SYSTEM_MODULE, TOP_LEVEL_HDL_FILE, TOP_LEVEL_HDL_MODULE, LIBRARIES (a list) and
 * any {@code *_CALLBACK} (a procedure name);</li>
 * <li>{@code add_file <path> <flags>}, the flags a list of SYNTHESIS and SIMULATION;</li>
 * <li>{@code add_parameter <name> <type> <default>};</li>
 * <li>{@code set_parameter_property <parameter> <property> <value>}: TYPE, DEFAULT_VALUE,
 * DISPLAY_NAME, DESCRIPTION (the tooltip), ENABLED (editable), GROUP, ALLOWED_RANGES (a list of
 * {@code value:label} items), HDL_PARAMETER (true only);</li>
 * <li>{@code add_interface <name> <type> <direction> [<associated clock>]};</li>
 * <li>{@code set_interface_property <interface> <property> <value>}: ASSOCIATED_CLOCK and the
 * properties of the interface type;</li>
 * <li>{@code add_interface_port <interface> <port> <role> <direction> <width> [<width expression>]},
 * the direction Input, Output or Bidir;</li>
 * <li>{@code send_message <level> <text>}, the level Error, Warning or Info.</li>
 * </ul>
 * Relative paths are taken against the directory of the class's Tcl file. In the ELABORATE
 * context the interface and port commands act on the instance, otherwise on the class; the
 * other commands always act on the class.
 */
public class LiveModuleScriptable
{
   /** When a script runs. */
   public enum EContext
   {
      /** Reading the class description from its _hw.tcl file. */
      CLASS,
      /** Elaborating an instance: interfaces and ports are added to the instance. */
      ELABORATE
   }

   /** The parameter types; the names are those of VHDLGenericType. */
   public enum EParameterType
   {
      STRING, INTEGER, BOOLEAN, STD_LOGIC, STD_LOGIC_VECTOR, NATURAL, POSITIVE
   }

   private static final String NO_CLOCK = "asynchronous";
   private static final String CALLBACK_SUFFIX = "_CALLBACK";

   private final EContext context;
   private final LiveModuleClass cls;
   private final LiveModule instance;
   private final IMessageLogger logger;
   /** Associated clock names not yet added, with the interfaces waiting for them. */
   private final Map<String, List<String>> pendingClocks = new HashMap<String, List<String>>();
   /** A datasheet title given before its URL. */
   private String pendingDatasheetTitle;

   private LiveModuleScriptable(EContext context, LiveModuleClass cls, LiveModule instance, IMessageLogger logger)
   {
      this.context = context;
      this.cls = cls;
      this.instance = instance;
      this.logger = logger;
   }

   /**
    * @param context the context the commands run in
    * @param cls the class the commands act on
    * @param instance the instance the ELABORATE commands act on; may be null in the CLASS context
    * @param library where interface types are looked up, when the class has no library of its own
    * @param logger receives the send_message messages
    * @return the commands
    */
   public static LiveModuleScriptable create(EContext context, LiveModuleClass cls, LiveModule instance, ILibrarian library,
         IMessageLogger logger)
   {
      if (cls.getLibrary() == null && library != null)
      {
         cls.setLibrary(library);
      }
      return new LiveModuleScriptable(context, cls, instance, logger);
   }

   EContext getContext()
   {
      return context;
   }

   LiveModule getInstance()
   {
      return instance;
   }

   IMessageLogger getLogger()
   {
      return logger;
   }

   /** Makes the component commands commands of the interpreter. */
   public void registerCommands(Interp interp)
   {
      interp.createCommand("set_module_property", new ComponentCommand(2, 2, "property value")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            setModuleProperty(interp, argv[1].toString(), argv[2]);
         }
      });
      interp.createCommand("add_file", new ComponentCommand(2, 2, "path flags")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            addFile(interp, argv[1].toString(), argv[2]);
         }
      });
      interp.createCommand("add_parameter", new ComponentCommand(3, 3, "name type default")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            addParameter(interp, argv[1].toString(), argv[2].toString(), argv[3].toString());
         }
      });
      interp.createCommand("set_parameter_property", new ComponentCommand(3, 3, "parameter property value")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            setParameterProperty(interp, argv[1].toString(), argv[2].toString(), argv[3]);
         }
      });
      interp.createCommand("add_interface", new ComponentCommand(3, 4, "name type direction ?associatedClock?")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            addInterface(interp, argv[1].toString(), argv[2].toString(), argv[3].toString(),
                  argv.length > 4 ? argv[4].toString() : "");
         }
      });
      interp.createCommand("set_interface_property", new ComponentCommand(3, 3, "interface property value")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            setInterfaceProperty(interp, argv[1].toString(), argv[2].toString(), argv[3].toString());
         }
      });
      interp.createCommand("add_interface_port",
            new ComponentCommand(5, 6, "interface port role direction width ?widthExpression?")
            {
               @Override
               void run(Interp interp, TclObject[] argv) throws TclException
               {
                  addInterfacePort(interp, argv[1].toString(), argv[2].toString(), argv[3].toString(),
                        parseDirection(interp, argv[4].toString()), TclInteger.getInt(interp, argv[5]),
                        argv.length > 6 ? argv[6].toString() : null);
               }
            });
      interp.createCommand("send_message", new ComponentCommand(2, 2, "level text")
      {
         @Override
         void run(Interp interp, TclObject[] argv) throws TclException
         {
            sendMessage(interp, argv[1].toString(), argv[2].toString());
         }
      });
   }

   /**
    * A component command: checks the argument count and turns a refusal of the model into a Tcl
    * error.
    */
   private abstract static class ComponentCommand implements Command
   {
      private final int minArgs;
      private final int maxArgs;
      private final String usage;

      ComponentCommand(int minArgs, int maxArgs, String usage)
      {
         this.minArgs = minArgs;
         this.maxArgs = maxArgs;
         this.usage = usage;
      }

      @Override
      public void cmdProc(Interp interp, TclObject[] argv) throws TclException
      {
         if (argv.length - 1 < minArgs || argv.length - 1 > maxArgs)
         {
            throw new TclNumArgsException(interp, 1, argv, usage);
         }
         try
         {
            run(interp, argv);
         }
         catch (RuntimeException e)
         {
            throw new TclException(interp, argv[0] + ": " + e.getMessage());
         }
      }

      abstract void run(Interp interp, TclObject[] argv) throws TclException;
   }

   // Module properties and files

   private void setModuleProperty(Interp interp, String property, TclObject value) throws TclException
   {
      String text = value.toString();
      switch (property)
      {
      case "NAME":
         cls.setName(text);
         break;
      case "DISPLAY_NAME":
         cls.setDisplayName(text);
         break;
      case "VERSION":
         cls.setVersion(text);
         break;
      case "GROUP":
         cls.setCategory(text);
         break;
      case "AUTHOR":
         cls.setAuthorship(text);
         break;
      case "DESCRIPTION":
         cls.setDescription(text);
         break;
      case "ICON_PATH":
         cls.setIconPath(absolutePath(text));
         break;
      case "DATASHEET_URL":
         String title = pendingDatasheetTitle != null ? pendingDatasheetTitle : cls.getDocumentUrlTitle(EDocType.DATASHEET);
         cls.putDocumentUrl(EDocType.DATASHEET, title, text);
         break;
      case "DATASHEET_URL_TITLE":
         pendingDatasheetTitle = text;
         String url = cls.getDocumentUrl(EDocType.DATASHEET);
         if (url != null)
         {
            cls.putDocumentUrl(EDocType.DATASHEET, text, url);
         }
         break;
      case "EDITABLE":
         cls.setEditable(TclBoolean.get(interp, value));
         break;
      case "INSTANTIATE_IN_SYSTEM_MODULE":
         cls.setInstantiateInSystemModule(TclBoolean.get(interp, value));
         break;
      case "TOP_LEVEL_HDL_FILE":
         cls.setTopLevelHdlFile(absolutePath(text));
         break;
      case "TOP_LEVEL_HDL_MODULE":
         cls.setTopLevelHdlModule(text);
         break;
      case "LIBRARIES":
         cls.setLibraries(getStrings(interp, value));
         break;
      default:
         if (!property.endsWith(CALLBACK_SUFFIX))
         {
            throw new TclException(interp, "unknown module property \"" + property + "\"");
         }
         cls.setCallback(property, text);
      }
   }

   private void addFile(Interp interp, String path, TclObject flags) throws TclException
   {
      boolean synthesis = false;
      boolean simulation = false;
      for (String flag : getStrings(interp, flags))
      {
         if (flag.equals("SYNTHESIS"))
         {
            synthesis = true;
         }
         else if (flag.equals("SIMULATION"))
         {
            simulation = true;
         }
         else
         {
            throw new TclException(interp, "unknown file flag \"" + flag + "\": must be SYNTHESIS or SIMULATION");
         }
      }
      List<LiveModuleClass.FileInfo> files = cls.getFilesIncludingTopLevelFile();
      files.add(new LiveModuleClass.FileInfo(absolutePath(path), synthesis, simulation));
      cls.setFiles(files);
   }

   /** @return the path made absolute against the Tcl file's directory; "" stays "" */
   private String absolutePath(String path)
   {
      return AltFile.getAbsolutePath(cls.getTclFilePath(), path);
   }

   // Parameters

   private void addParameter(Interp interp, String name, String type, String defaultValue) throws TclException
   {
      if (cls.getParameterDescriptor(name) != null)
      {
         throw new TclException(interp, "parameter \"" + name + "\" already exists");
      }
      cls.addParameter(name, getTypeString(interp, type), defaultValue, "");
   }

   /** @return the type name as ComponentEditorUtils.getTypeString writes it */
   private static String getTypeString(Interp interp, String type) throws TclException
   {
      for (VHDLGenericType t : VHDLGenericType.values())
      {
         if (t.name().equalsIgnoreCase(type))
         {
            return ComponentEditorUtils.getTypeString(t);
         }
      }
      throw new TclException(interp, "unknown parameter type \"" + type + "\"");
   }

   private void setParameterProperty(Interp interp, String name, String property, TclObject value) throws TclException
   {
      ParameterDescriptor<?> pd = cls.getParameterDescriptor(name);
      if (pd == null)
      {
         throw new TclException(interp, "no parameter \"" + name + "\"");
      }
      String text = value.toString();
      String type = ComponentEditorUtils.getTypeString(pd.getParameterHDLType());
      switch (property)
      {
      case "TYPE":
         cls.modifyParameter(name, getTypeString(interp, text), pd.isEnabled(), pd.getDefaultValueString(), pd.getDescription());
         break;
      case "DEFAULT_VALUE":
         cls.modifyParameter(name, type, pd.isEnabled(), text, pd.getDescription());
         break;
      case "DESCRIPTION":
         cls.modifyParameter(name, type, pd.isEnabled(), pd.getDefaultValueString(), text);
         break;
      case "ENABLED":
         cls.modifyParameter(name, type, TclBoolean.get(interp, value), pd.getDefaultValueString(), pd.getDescription());
         break;
      case "DISPLAY_NAME":
         pd.setDisplayName(text);
         break;
      case "GROUP":
         cls.setParameterGroup(name, text);
         break;
      case "ALLOWED_RANGES":
         pd.setLegalRanges(parseRanges(interp, pd, value));
         break;
      case "HDL_PARAMETER":
         if (!TclBoolean.get(interp, value))
         {
            throw new TclException(interp, "parameter \"" + name + "\": only HDL parameters are supported");
         }
         break;
      default:
         throw new TclException(interp, "unknown parameter property \"" + property + "\"");
      }
   }

   /**
    * Reads a list of {@code value:label} items (an item without ":" is its own label). Values
    * of integer parameters become Integers; a label equal to its value is the value itself.
    */
   private static List<ParameterDescriptor.Range<?>> parseRanges(Interp interp, ParameterDescriptor<?> pd, TclObject list)
         throws TclException
   {
      List<ParameterDescriptor.Range<?>> ranges = new ArrayList<ParameterDescriptor.Range<?>>();
      for (String item : getStrings(interp, list))
      {
         int colon = item.indexOf(':');
         String valueText = colon < 0 ? item : item.substring(0, colon);
         String labelText = colon < 0 ? item : item.substring(colon + 1);
         Object value = valueText;
         if (pd.getType() == Integer.class)
         {
            try
            {
               value = Integer.valueOf(valueText.trim());
            }
            catch (NumberFormatException e)
            {
               value = valueText;
            }
         }
         Object label = labelText.equals(valueText) ? value : labelText;
         ranges.add(new ParameterDescriptor.Range<Object>(value, label));
      }
      return ranges;
   }

   // Interfaces and ports

   private IMutableConnectionPoint findInterface(String name)
   {
      return context == EContext.ELABORATE ? instance.getInterface(name) : cls.getConnectionPoint(name);
   }

   private IMutableConnectionPoint getInterface(Interp interp, String name) throws TclException
   {
      IMutableConnectionPoint cp = findInterface(name);
      if (cp == null)
      {
         throw new TclException(interp, "no interface \"" + name + "\"");
      }
      return cp;
   }

   private void addInterface(Interp interp, String name, String type, String direction, String clock) throws TclException
   {
      if (findInterface(name) != null)
      {
         throw new TclException(interp, "interface \"" + name + "\" already exists");
      }
      if (context == EContext.ELABORATE)
      {
         instance.addInterface(name, type + "_" + direction);
      }
      else
      {
         cls.addInterface(name, type, direction, "");
      }
      setAssociatedClock(name, clock);
      List<String> waiting = pendingClocks.remove(name);
      if (waiting != null)
      {
         for (String other : waiting)
         {
            setAssociatedClock(other, name);
         }
      }
   }

   /**
    * Associates the interface with a clock, replacing its clock association. A clock not added
    * yet is associated when it is added.
    * @param clock the clock interface name; "", "asynchronous" or the interface's own name for none
    */
   private void setAssociatedClock(String name, String clock)
   {
      IMutableConnectionPoint cp = findInterface(name);
      IConnectionPoint old = cp.getAssociatedClockReset();
      if (old != null)
      {
         cp.removeAssociatedConnectionPoint(old);
      }
      for (List<String> waiting : pendingClocks.values())
      {
         waiting.remove(name);
      }
      if (clock.length() == 0 || clock.equals(NO_CLOCK) || clock.equals(name))
      {
         return;
      }
      IMutableConnectionPoint clockPoint = findInterface(clock);
      if (clockPoint != null)
      {
         cp.addAssociatedConnectionPoint(clockPoint);
      }
      else
      {
         List<String> waiting = pendingClocks.get(clock);
         if (waiting == null)
         {
            waiting = new ArrayList<String>();
            pendingClocks.put(clock, waiting);
         }
         waiting.add(name);
      }
   }

   private void setInterfaceProperty(Interp interp, String name, String property, String value) throws TclException
   {
      IMutableConnectionPoint cp = getInterface(interp, name);
      if (property.equals("ASSOCIATED_CLOCK"))
      {
         setAssociatedClock(name, value);
         return;
      }
      boolean known = false;
      for (IParameterDescriptor<?> pd : cp.getParameterDescriptors())
      {
         known |= pd.getName().equals(property);
      }
      if (!known)
      {
         throw new TclException(interp, "interface \"" + name + "\" has no property \"" + property + "\"");
      }
      if (context == EContext.ELABORATE)
      {
         ((ConnectionPoint) cp).setValueString(property, value);
      }
      else
      {
         cls.setInterfaceProperty(property, value, name);
      }
   }

   private static IPort.Direction parseDirection(Interp interp, String text) throws TclException
   {
      for (IPort.Direction direction : IPort.Direction.values())
      {
         if (direction.name().equalsIgnoreCase(text))
         {
            return direction;
         }
      }
      throw new TclException(interp, "unknown port direction \"" + text + "\": must be Input, Output or Bidir");
   }

   private void addInterfacePort(Interp interp, String interfaceName, String portName, String role, IPort.Direction direction,
         int width, String widthExpression) throws TclException
   {
      getInterface(interp, interfaceName);
      if (context == EContext.ELABORATE)
      {
         Port port = instance.addInterfacePort(interfaceName, portName, role, direction, width);
         port.setVhdlWidthExpression(widthExpression);
         return;
      }
      cls.movePortToInterface(portName, role, interfaceName);
      cls.setPortDirectionAndWidth(portName, ComponentEditorUtils.getDirectionDisplayString(direction), width);
      if (widthExpression != null)
      {
         Port hdlPort = new Port(portName, role, direction, width);
         hdlPort.setVhdlWidthExpression(widthExpression);
         cls.modifyPort(hdlPort);
      }
   }

   private void sendMessage(Interp interp, String level, String text) throws TclException
   {
      EMessageLevel messageLevel;
      switch (level)
      {
      case "Error":
         messageLevel = EMessageLevel.Error;
         break;
      case "Warning":
         messageLevel = EMessageLevel.Warning;
         break;
      case "Info":
         messageLevel = EMessageLevel.Info;
         break;
      default:
         throw new TclException(interp, "unknown message level \"" + level + "\": must be Error, Warning or Info");
      }
      Message message = Message.create(EMessageID.Other);
      message.setLevel(messageLevel);
      message.setObjectName(cls.getName());
      message.setProblemDescription(text);
      logger.receiveMessage(message);
   }

   private static List<String> getStrings(Interp interp, TclObject list) throws TclException
   {
      List<String> strings = new ArrayList<String>();
      for (TclObject element : TclList.getElements(interp, list))
      {
         strings.add(element.toString());
      }
      return strings;
   }
}
