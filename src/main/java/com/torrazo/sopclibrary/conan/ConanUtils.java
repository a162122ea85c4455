/*
 * Builds a parts library from the bundled text resource connection_kits.txt, which is read once
 * into static state shared by all callers: the connection-point classes by name, and the kit
 * lines. The first word of each line picks its kind. A class line starts a new class, role and
 * param lines are added to the most recent class, and kit lines are kept for
 * createSopcPartsLibrary. That method turns each kit line into a ConnectionKit card of subtype
 * IConnectionKit in the root category "". Blank lines and lines starting with # are skipped, and
 * an unknown first word fails the whole read.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor.EPortStatus;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the parts library.
 */
public class ConanUtils
{
   private static final String KITS_RESOURCE = "connection_kits.txt";

   private static Map<String, ConnectionPointClass> connectionPointClasses;
   private static List<String[]> kitLines;

   /**
    * @return a library holding the connection kits and the components found under the working
    *         directory
    */
   public static Conan createSopcPartsLibrary()
   {
      // Only the working directory is recorded here; Conan scans it on its first getCatalog call.
      Conan library = new Conan(new File(System.getProperty("user.dir")));
      readKits();
      for (String[] kit : kitLines)
      {
         // A kit line reads "kit <name> <start class> <end class>". The name becomes both card
         // name and display name, and a class name with no class line gives null.
         ConnectionKit connectionKit = new ConnectionKit(connectionPointClasses.get(kit[2]), connectionPointClasses.get(kit[3]));
         library.addCatalogCard(new CatalogCard(kit[1], kit[1], IConnectionKit.class, Collections.singletonList(""), connectionKit));
      }
      return library;
   }

   /**
    * @param name a class name such as "avalon_slave"
    * @return the connection-point class of that name, or null
    */
   public static ConnectionPointClass getConnectionPointClass(String name)
   {
      readKits();
      return connectionPointClasses.get(name);
   }

   /**
    * Reads the kit file once; every library shares the same classes.
    */
   private static synchronized void readKits()
   {
      if (connectionPointClasses != null)
      {
         return;
      }
      // The results are filled into locals and stored in the statics only after the whole file has
      // been read, so a failed read leaves the statics null and the next call reads again.
      Map<String, ConnectionPointClass> classes = new HashMap<String, ConnectionPointClass>();
      List<String[]> kits = new ArrayList<String[]>();
      try (InputStream in = ConanUtils.class.getResourceAsStream(KITS_RESOURCE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
      {
         ConnectionPointClass current = null;
         String line;
         while ((line = reader.readLine()) != null)
         {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
            {
               continue;
            }
            String[] f = line.split("\\s+");
            switch (f[0])
            {
            case "kit":
               kits.add(f);
               break;
            case "class":
               current = new ConnectionPointClass(f[1], rest(line, 2));
               classes.put(f[1], current);
               break;
            case "role":
               // Role fields are: name, inverted name or "-" for none, directions, widths, status
               // (upper-cased to match EPortStatus), "required" or any other word, and then the
               // description. A role or param line before any class line throws a
               // NullPointerException.
               current.addPortRole(new PortRoleDescriptor(f[1], "-".equals(f[2]) ? null : f[2], parseDirections(f[3]),
                     parseWidths(f[4]), EPortStatus.valueOf(f[5].toUpperCase()), "required".equals(f[6]), rest(line, 7)));
               break;
            case "param":
               // Param fields are: name, type, default or "-" for an empty default, "derived" or
               // any other word, and then the description.
               ParameterDescriptor<?> pd = ParameterDescriptor.create(f[1], f[2], "-".equals(f[3]) ? "" : f[3]);
               pd.setDerived("derived".equals(f[4]));
               pd.setDescription(rest(line, 5));
               current.addParameter(pd);
               break;
            default:
               throw new IOException("unknown line: " + line);
            }
         }
      }
      catch (IOException e)
      {
         // Turns I/O errors, including the one for an unknown line, into an unchecked exception,
         // so callers need no throws clause.
         throw new IllegalStateException("cannot read " + KITS_RESOURCE, e);
      }
      kitLines = kits;
      connectionPointClasses = classes;
   }

   /** @return the words of the line from the given index on */
   private static String rest(String line, int index)
   {
      // At most index+1 pieces are made, so the last piece keeps the rest of the line untouched.
      // For example, "class avalon_slave Avalon Slave" with index 2 gives "Avalon Slave"; a line
      // with fewer words gives "".
      String[] parts = line.split("\\s+", index + 1);
      return parts.length > index ? parts[index] : "";
   }

   private static IPort.Direction[] parseDirections(String text)
   {
      if (text.equals("any"))
      {
         // An empty array means that every direction is allowed when ConnectionPoint.validate
         // checks a port.
         return new IPort.Direction[0];
      }
      List<IPort.Direction> list = new ArrayList<IPort.Direction>();
      for (String d : text.split(","))
      {
         // Any word other than "in" or "out" maps to Bidir.
         list.add(d.equals("in") ? IPort.Direction.Input : d.equals("out") ? IPort.Direction.Output : IPort.Direction.Bidir);
      }
      return list.toArray(new IPort.Direction[0]);
   }

   private static int[] parseWidths(String text)
   {
      List<Integer> list = new ArrayList<Integer>();
      for (String part : text.split(","))
      {
         // Each comma part is one width or an inclusive low-high range, so "1,8-10" gives 1, 8, 9,
         // 10.
         String[] range = part.split("-");
         int low = Integer.parseInt(range[0]);
         int high = range.length > 1 ? Integer.parseInt(range[1]) : low;
         for (int w = low; w <= high; w++)
         {
            list.add(w);
         }
      }
      int[] widths = new int[list.size()];
      for (int i = 0; i < widths.length; i++)
      {
         widths[i] = list.get(i);
      }
      return widths;
   }
}
