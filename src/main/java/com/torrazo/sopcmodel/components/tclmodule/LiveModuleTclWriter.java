/*
 * Turns a component class back into the text of a _hw.tcl script, built from the commands that
 * LiveModuleScriptable registers. getTcl fills one StringBuilder section by section. property
 * drops null values, and command joins its words into one Tcl list line through list, so the JTcl
 * list code does all the quoting. relativePath and ranges shape values before they are quoted. All
 * interfaces are written before any port because add_interface_port fails with "no interface" when
 * its interface has not been added yet.
 */
package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.utilities.AltFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Writes a component class as a _hw.tcl file made of the commands of
 * {@link LiveModuleScriptable}: module properties, files, parameters, interfaces, then the ports
 * of the interfaces in the class's port order. Every value is quoted as a Tcl word, so
 * {@link LiveModuleTclInterpreter#tclToElementClass} reads back the same class. Not written: the
 * preview elaboration callback and ports in no interface.
 */
public class LiveModuleTclWriter
{
   /**
    * @param cls the class
    * @param componentDirAbsPath the component directory; paths under it are written relative to
    *           it. May be null.
    * @return the Tcl text
    */
   public static String getTcl(LiveModuleClass cls, String componentDirAbsPath)
   {
      // The trailing slash makes relativePath's prefix test match whole directory names and leaves
      // the result with no leading slash: with dir "/c/comp/", "/c/comp/hdl/top.v" becomes
      // "hdl/top.v".
      String dir = componentDirAbsPath == null ? null : AltFile.ensureTrailingSlash(AltFile.goodSlash(componentDirAbsPath));
      StringBuilder tcl = new StringBuilder();

      tcl.append("# module properties\n");
      property(tcl, "NAME", cls.getName());
      // DISPLAY_NAME is written only when it differs from NAME; Objects.equals also covers a null
      // display name.
      if (!Objects.equals(cls.getDisplayName(), cls.getName()))
      {
         property(tcl, "DISPLAY_NAME", cls.getDisplayName());
      }
      property(tcl, "VERSION", cls.getVersion().getShortString());
      property(tcl, "GROUP", cls.getCategory());
      property(tcl, "AUTHOR", cls.getAuthorship());
      property(tcl, "DESCRIPTION", cls.getDescription());
      property(tcl, "ICON_PATH", relativePath(cls.getIconPath(), dir));
      // The title is written after the URL. At that point the reader's DATASHEET_URL_TITLE handler
      // finds the URL set and stores the pair again with this title.
      property(tcl, "DATASHEET_URL", cls.getDocumentUrl(EDocType.DATASHEET));
      if (cls.getDocumentUrl(EDocType.DATASHEET) != null)
      {
         property(tcl, "DATASHEET_URL_TITLE", cls.getDocumentUrlTitle(EDocType.DATASHEET));
      }
      property(tcl, "EDITABLE", Boolean.toString(cls.isEditable()));
      property(tcl, "INSTANTIATE_IN_SYSTEM_MODULE", Boolean.toString(cls.isInstantiateInSystemModule()));
      // An empty file or module name means none, so no command is written for it; the length()
      // calls need non-null values.
      if (cls.getTopLevelHdlFile().length() > 0)
      {
         property(tcl, "TOP_LEVEL_HDL_FILE", relativePath(cls.getTopLevelHdlFile(), dir));
      }
      if (cls.getTopLevelHdlModule().length() > 0)
      {
         property(tcl, "TOP_LEVEL_HDL_MODULE", cls.getTopLevelHdlModule());
      }
      if (!cls.getLibraries().isEmpty())
      {
         property(tcl, "LIBRARIES", list(cls.getLibraries()));
      }
      // Each callback key is written as the property name itself. The reader stores any property
      // whose name ends in _CALLBACK.
      for (Map.Entry<String, String> callback : cls.getCallbacks().entrySet())
      {
         property(tcl, callback.getKey(), callback.getValue());
      }

      tcl.append("\n# files\n");
      // A file used for neither synthesis nor simulation gets an empty flag list, which the reader
      // takes as both flags false.
      for (LiveModuleClass.FileInfo file : cls.getFilesIncludingTopLevelFile())
      {
         List<String> flags = new ArrayList<String>();
         if (file.isUsedInSynthesis())
         {
            flags.add("SYNTHESIS");
         }
         if (file.isUsedInSimulation())
         {
            flags.add("SIMULATION");
         }
         command(tcl, "add_file", relativePath(file.getPath(), dir), list(flags));
      }

      tcl.append("\n# parameters\n");
      for (ParameterDescriptor<?> pd : cls.getParameterDescriptors())
      {
         String name = pd.getName();
         String defaultValue = pd.getDefaultValueString();
         command(tcl, "add_parameter", name, ComponentEditorUtils.getTypeString(pd.getParameterHDLType()),
               defaultValue == null ? "" : defaultValue);
         if (!pd.getDisplayName().equals(name))
         {
            command(tcl, "set_parameter_property", name, "DISPLAY_NAME", pd.getDisplayName());
         }
         if (pd.getDescription().length() > 0)
         {
            command(tcl, "set_parameter_property", name, "DESCRIPTION", pd.getDescription());
         }
         // ENABLED is written every time, true or false, so it never depends on the reader's
         // default.
         command(tcl, "set_parameter_property", name, "ENABLED", Boolean.toString(pd.isEnabled()));
         if (cls.getParameterGroup(name) != null)
         {
            command(tcl, "set_parameter_property", name, "GROUP", cls.getParameterGroup(name));
         }
         if (pd.getLegalRanges() != null)
         {
            command(tcl, "set_parameter_property", name, "ALLOWED_RANGES", ranges(pd.getLegalRanges()));
         }
      }

      tcl.append("\n# interfaces\n");
      List<IMutableConnectionPoint> points = cls.getConnectionPoints();
      for (IMutableConnectionPoint cp : points)
      {
         // With no clock the command has three words, and the reader passes "" for the clock,
         // meaning none. A clock named here that comes later in the list is held in the reader's
         // pendingClocks until that interface is added.
         IConnectionPoint clock = cp.getAssociatedClockReset();
         if (clock == null)
         {
            command(tcl, "add_interface", cp.getName(), ComponentEditorUtils.getConnectionPointType(cp),
                  ComponentEditorUtils.getConnectionPointDirection(cp));
         }
         else
         {
            command(tcl, "add_interface", cp.getName(), ComponentEditorUtils.getConnectionPointType(cp),
                  ComponentEditorUtils.getConnectionPointDirection(cp), clock.getName());
         }
         for (IParameterDescriptor<?> pd : cp.getParameterDescriptors())
         {
            // A property with no value is written as "", so the reader still gets its three
            // arguments.
            String value = cp.getValueString(pd.getName());
            command(tcl, "set_interface_property", cp.getName(), pd.getName(), value == null ? "" : value);
         }
         tcl.append("\n");
      }

      tcl.append("# ports\n");
      for (IPort port : cls.getPorts())
      {
         // Ports whose connection point is not one of the class's interfaces are skipped, since
         // add_interface_port would reject them.
         if (!points.contains(port.getConnectionPoint()))
         {
            continue;
         }
         String width = Integer.toString(port.getWidth());
         String expression = port.getVhdlWidthExpression();
         // The sixth word is written only for a non-empty expression, and the reader sets an
         // expression only when that word is present.
         if (expression == null || expression.length() == 0)
         {
            // Direction names read back through parseDirection's case-insensitive match on
            // IPort.Direction names.
            command(tcl, "add_interface_port", port.getConnectionPoint().getName(), port.getName(), port.getRole(),
                  port.getDirection().name(), width);
         }
         else
         {
            command(tcl, "add_interface_port", port.getConnectionPoint().getName(), port.getName(), port.getRole(),
                  port.getDirection().name(), width, expression);
         }
      }
      return tcl.toString();
   }

   private static void property(StringBuilder tcl, String property, String value)
   {
      if (value != null)
      {
         command(tcl, "set_module_property", property, value);
      }
   }

   /** Appends one command line, each word quoted as Tcl needs. */
   private static void command(StringBuilder tcl, String... words)
   {
      // Quoting as a list keeps multi-word values as one word: "My Component" is written as {My
      // Component}.
      tcl.append(list(Arrays.asList(words))).append('\n');
   }

   /** @return the strings as a Tcl list, each element quoted as needed */
   private static String list(Collection<String> strings)
   {
      TclObject list = TclList.newInstance();
      try
      {
         for (String s : strings)
         {
            // No interpreter is passed, so JTcl gets none to report errors into.
            TclList.append(null, list, TclString.newInstance(s));
         }
      }
      catch (TclException e)
      {
         // A new list object is always a list, so appending cannot fail.
         throw new IllegalStateException(e);
      }
      return list.toString();
   }

   /** @return the ranges as a list of value:label items */
   private static String ranges(Collection<ParameterDescriptor.Range<?>> ranges)
   {
      List<String> items = new ArrayList<String>();
      for (ParameterDescriptor.Range<?> range : ranges)
      {
         // A label equal to its value is written alone. Integer 8 labelled "8" gives "8", and
         // labelled "Eight" gives "8:Eight". The reader's parseRanges turns both back into the
         // same pairs.
         String value = String.valueOf(range.getValue());
         String label = String.valueOf(range.getLabel());
         items.add(label.equals(value) ? value : value + ":" + label);
      }
      return list(items);
   }

   /** @return the path relative to the directory when it is under it, else the path as it is */
   private static String relativePath(String path, String dir)
   {
      if (path == null || dir == null)
      {
         return path;
      }
      String slashed = AltFile.goodSlash(path);
      // A path outside dir is returned as given, not in its slashed form.
      return slashed.startsWith(dir) ? slashed.substring(dir.length()) : path;
   }
}
