/*
 * Turns a component instance into an HDL skeleton. generateTemplate first collects every port of
 * every interface, in interface order, each paired with its interface's name. It also takes the
 * instance's parameter descriptors and warns through the logger about each name that is a reserved
 * word. It then hands the same two lists to writeVerilog or writeVhdl. Both writers use getMsb for
 * port ranges, and getDefault, isTrue and unquote to turn each default value string into a literal
 * of the chosen language. Each writer prints column-aligned declarations, then ties outputs to
 * zero and every other non-input port to high impedance, leaving inputs unassigned.
 */
package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets.EFilesetPurpose;
import com.torrazo.hdlwriter.internal.ReservedWords;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Writes an HDL template for a component instance: a Verilog module or a VHDL entity with an
 * architecture, holding every port of the instance's interfaces and every HDL parameter with its
 * default, and giving each output a constant value so that the file is legal HDL.
 */
public class TemplateGenerator
{
   /** A port and the interface holding it. */
   private static class PortEntry
   {
      /**
       * The interface name is taken from the connection point when ports are collected and is used
       * only in the trailing comment after each declaration.
       */
      final IPort port;
      final String interfaceName;

      PortEntry(IPort port, String interfaceName)
      {
         this.port = port;
         this.interfaceName = interfaceName;
      }
   }

   /**
    * Writes the template.
    * @param os receives the text, in the platform's default encoding
    * @param module the instance whose interfaces and parameters are written
    * @param moduleName the name of the module or entity
    * @param language SYNTH_VHDL or SIM_VHDL for VHDL, else Verilog
    * @param logger receives a warning for each name that is a reserved word of the language
    */
   public static void generateTemplate(OutputStream os, LiveModule module, String moduleName,
         EFilesetPurpose language, IMessageLogger logger)
   {
      // Any purpose other than the two VHDL ones selects Verilog, including null.
      boolean vhdl = language == EFilesetPurpose.SYNTH_VHDL || language == EFilesetPurpose.SIM_VHDL;
      List<PortEntry> ports = new ArrayList<PortEntry>();
      // Ports are flattened in interface order, then port order; both writers index this list and
      // the range or type lists built from it in parallel, so the order must stay the same.
      for (IMutableConnectionPoint cp : module.getAllConnPoints())
      {
         for (IPort port : cp.getPorts())
         {
            ports.add(new PortEntry(port, cp.getName()));
         }
      }
      List<ParameterDescriptor<?>> parameters = module.getParameterDescriptors();

      Set<String> reservedWords = vhdl ? ReservedWords.vhdlReservedWords
            : ReservedWords.systemVerilogReservedWords;
      // The module name is checked along with the port and parameter names; interface names are
      // not checked.
      List<String> names = new ArrayList<String>();
      names.add(moduleName);
      for (PortEntry entry : ports)
      {
         names.add(entry.port.getName());
      }
      for (ParameterDescriptor<?> pd : parameters)
      {
         names.add(pd.getName());
      }
      for (String name : names)
      {
         // VHDL names are case-insensitive, so they are lowercased before the lookup; Verilog
         // names are checked as written against the SystemVerilog set. A name that occurs twice in
         // the list produces two warnings.
         if (reservedWords.contains(vhdl ? name.toLowerCase(Locale.ROOT) : name))
         {
            Message message = Message.create(EMessageID.Other);
            message.setLevel(EMessageLevel.Warning);
            message.setObjectName(moduleName);
            message.setProblemDescription("\"" + name + "\" is a reserved word in "
                  + (vhdl ? "VHDL" : "Verilog") + "; rename it before using the template.");
            // A warning does not stop generation; the template is still written with the reserved
            // name in it.
            logger.receiveMessage(message);
         }
      }

      // The writer is flushed but not closed, so the caller keeps ownership of the stream and must
      // close it.
      PrintWriter out = new PrintWriter(os);
      if (vhdl)
      {
         writeVhdl(out, moduleName, ports, parameters);
      }
      else
      {
         writeVerilog(out, moduleName, ports, parameters);
      }
      out.flush();
   }

   /**
    * Writes the header with an optional #( ) parameter list and an ANSI-style port list, then
    * continuous assignments; ranges is built once per port and reused by the assignment loop so
    * both see the same width.
    */
   private static void writeVerilog(PrintWriter out, String moduleName, List<PortEntry> ports,
         List<ParameterDescriptor<?>> parameters)
   {
      out.print("// " + moduleName + ".v\n\n");
      out.print("// This file was generated as a template for the component " + moduleName + ".\n");
      out.print("// Its ports and parameters are those of the component; add the module's logic.\n\n");
      out.print("module " + moduleName);
      if (!parameters.isEmpty())
      {
         out.print(" #(\n");
         for (int i = 0; i < parameters.size(); i++)
         {
            ParameterDescriptor<?> pd = parameters.get(i);
            // Every parameter but the last ends with a comma.
            out.print("\t\tparameter " + pd.getName() + " = " + getVerilogValue(pd)
                  + (i < parameters.size() - 1 ? ",\n" : "\n"));
         }
         out.print("\t)");
      }
      out.print(" (\n");
      List<String> ranges = new ArrayList<String>();
      // rangeLength is the widest range text and nameLength the widest name plus one for the
      // trailing comma; both become column widths. Example: clk of width 1 and data of width 32
      // give ranges "" and "[31:0]", so rangeLength is 6 and nameLength is 5.
      int rangeLength = 0;
      int nameLength = 0;
      for (PortEntry entry : ports)
      {
         String msb = getMsb(entry.port);
         String range = msb == null ? "" : "[" + msb + ":0]";
         ranges.add(range);
         rangeLength = Math.max(rangeLength, range.length());
         nameLength = Math.max(nameLength, entry.port.getName().length() + 1);
      }
      for (int i = 0; i < ports.size(); i++)
      {
         IPort port = ports.get(i).port;
         String direction = port.getDirection() == IPort.Direction.Input ? "input"
               : port.getDirection() == IPort.Direction.Output ? "output" : "inout";
         // Math.max(1, ...) keeps the format legal when no port has a range, since a zero width
         // would make the format string invalid; direction is padded to 6, the length of output.
         String declaration = String.format("\t\t%-6s wire %-" + Math.max(1, rangeLength) + "s %-"
               + nameLength + "s", direction, ranges.get(i),
               port.getName() + (i < ports.size() - 1 ? "," : ""));
         out.print(declaration + " // " + ports.get(i).interfaceName + "." + port.getRole() + "\n");
      }
      out.print("\t);\n\n");
      for (int i = 0; i < ports.size(); i++)
      {
         IPort port = ports.get(i).port;
         // Outputs get 0 and every other non-input port gets z, so the module builds with no
         // logic. Vectors use an unsized 'b literal, which Verilog extends to the full width (0
         // zero-fills, z fills with z); single bits use 1'b.
         String bit = port.getDirection() == IPort.Direction.Output ? "0" : "z";
         if (port.getDirection() != IPort.Direction.Input)
         {
            out.print("\tassign " + port.getName() + " = " + (ranges.get(i).isEmpty() ? "1'b" : "'b")
                  + bit + ";\n");
         }
      }
      out.print("\nendmodule\n");
   }

   /**
    * Emits an entity with optional generic and port clauses and an rtl architecture; each clause
    * is skipped when its list is empty because VHDL does not allow an empty generic ( ) or port (
    * ).
    */
   private static void writeVhdl(PrintWriter out, String moduleName, List<PortEntry> ports,
         List<ParameterDescriptor<?>> parameters)
   {
      out.print("-- " + moduleName + ".vhd\n\n");
      out.print("-- This file was generated as a template for the component " + moduleName + ".\n");
      out.print("-- Its ports and generics are those of the component; add the architecture's logic.\n\n");
      out.print("library ieee;\nuse ieee.std_logic_1164.all;\nuse ieee.numeric_std.all;\n\n");
      out.print("entity " + moduleName + " is\n");
      if (!parameters.isEmpty())
      {
         out.print("\tgeneric (\n");
         for (int i = 0; i < parameters.size(); i++)
         {
            ParameterDescriptor<?> pd = parameters.get(i);
            // The generic type is the enum name lowercased, so STD_LOGIC_VECTOR becomes
            // std_logic_vector; every generic but the last ends with a semicolon.
            out.print("\t\t" + pd.getName() + " : "
                  + pd.getParameterHDLType().name().toLowerCase(Locale.ROOT) + " := "
                  + getVhdlValue(pd) + (i < parameters.size() - 1 ? ";\n" : "\n"));
         }
         out.print("\t);\n");
      }
      // Declared outside the if so the architecture loop can index it; with no ports both lists
      // stay empty and that loop does not run.
      List<String> types = new ArrayList<String>();
      if (!ports.isEmpty())
      {
         out.print("\tport (\n");
         int nameLength = 0;
         int typeLength = 0;
         for (PortEntry entry : ports)
         {
            nameLength = Math.max(nameLength, entry.port.getName().length());
            String msb = getMsb(entry.port);
            String type = msb == null ? "std_logic" : "std_logic_vector(" + msb + " downto 0)";
            types.add(type);
            // The extra one leaves room for the semicolon added to all types but the last.
            // Example: a width expression DATA_W gives std_logic_vector(DATA_W-1 downto 0).
            typeLength = Math.max(typeLength, type.length() + 1);
         }
         for (int i = 0; i < ports.size(); i++)
         {
            IPort port = ports.get(i).port;
            String direction = port.getDirection() == IPort.Direction.Input ? "in"
                  : port.getDirection() == IPort.Direction.Output ? "out" : "inout";
            // Direction is padded to 5 characters, the length of inout, so in, out and inout line
            // up.
            String declaration = String.format("\t\t%-" + nameLength + "s : %-5s %-" + typeLength
                  + "s", port.getName(), direction, types.get(i) + (i < ports.size() - 1 ? ";" : ""));
            out.print(declaration + " -- " + ports.get(i).interfaceName + "." + port.getRole() + "\n");
         }
         out.print("\t);\n");
      }
      out.print("end entity " + moduleName + ";\n\n");
      out.print("architecture rtl of " + moduleName + " is\nbegin\n\n");
      for (int i = 0; i < ports.size(); i++)
      {
         IPort port = ports.get(i).port;
         String bit = port.getDirection() == IPort.Direction.Output ? "'0'" : "'Z'";
         if (port.getDirection() != IPort.Direction.Input)
         {
            // A port counts as a vector exactly when its type is not plain std_logic; the (others
            // => ...) aggregate fills any width, so the width expression never needs evaluating.
            out.print("\t" + port.getName() + " <= "
                  + (types.get(i).equals("std_logic") ? bit : "(others => " + bit + ")") + ";\n");
         }
      }
      out.print("\nend architecture rtl;\n");
   }

   /**
    * @return the most significant bit of the port's range, such as "WIDTH-1" or "31", or null for a
    *         single bit
    */
   private static String getMsb(IPort port)
   {
      // A non-blank width expression takes precedence over the numeric width: DATA_W gives
      // "DATA_W-1". Otherwise a width of 32 gives "31", and a width of 1, 0 or less gives null,
      // which both writers treat as a single bit.
      String expression = port.getVhdlWidthExpression();
      if (expression != null && expression.trim().length() > 0)
      {
         return expression.trim() + "-1";
      }
      return port.getWidth() > 1 ? Integer.toString(port.getWidth() - 1) : null;
   }

   private static String getVerilogValue(ParameterDescriptor<?> pd)
   {
      // getDefault never returns null, so the string operations below need no null check.
      String value = getDefault(pd);
      switch (pd.getParameterHDLType())
      {
      case STRING:
         // Backslashes are doubled before quotes are escaped; in the other order, the backslash
         // just added before each quote would be doubled too.
         return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
      case BOOLEAN:
         return isTrue(value) ? "1" : "0";
      case STD_LOGIC:
         // unquote lets '1', "1" and 1 all give 1; any other text, such as X or empty, gives 0.
         return unquote(value).equals("1") ? "1" : "0";
      default:
         // Other types, such as integer, pass through as written, and only an empty default is
         // replaced with 0.
         return value.isEmpty() ? "0" : value;
      }
   }

   private static String getVhdlValue(ParameterDescriptor<?> pd)
   {
      String value = getDefault(pd);
      switch (pd.getParameterHDLType())
      {
      case STRING:
         // VHDL escapes a quote inside a string by doubling it.
         return "\"" + value.replace("\"", "\"\"") + "\"";
      case BOOLEAN:
         return isTrue(value) ? "true" : "false";
      case STD_LOGIC:
         return unquote(value).equals("1") ? "'1'" : "'0'";
      case STD_LOGIC_VECTOR:
         // Held as a number: written as a bit string
         try
         {
            // The binary string is not padded: 5 gives "101", so the literal's length follows the
            // value, not the vector's width; a negative number gives its 64-digit two's
            // complement.
            return "\"" + Long.toBinaryString(Long.parseLong(value)) + "\"";
         }
         catch (NumberFormatException e)
         {
            // An empty default reaches here because parseLong rejects it, giving "" as the
            // literal; text that already starts with a quote is kept as it stands.
            return value.startsWith("\"") ? value : "\"" + value + "\"";
         }
      default:
         return value.isEmpty() ? "0" : value;
      }
   }

   private static String getDefault(ParameterDescriptor<?> pd)
   {
      String value = pd.getDefaultValueString();
      // Callers always get a non-null, trimmed string, with null turned into empty.
      return value == null ? "" : value.trim();
   }

   private static boolean isTrue(String value)
   {
      // Only "true" in any case or "1" count as true; empty and everything else count as false.
      return value.equalsIgnoreCase("true") || value.equals("1");
   }

   private static String unquote(String value)
   {
      // Strips every single and double quote anywhere in the text, not only the outer ones.
      return value.replace("'", "").replace("\"", "");
   }
}
