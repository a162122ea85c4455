package com.torrazo.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Command-line parser. A switch is written {@code -name} or {@code --name}; its value follows
 * the first "=" ({@code --logfile=run.log}), and a switch without "=" is a bare switch whose
 * value is "". Arguments without a leading dash are positional; they are the switches "1", "2",
 * ... in order. The next argument is never taken as a switch's value.
 */
public class AltArgs
{
   private final Map<String, String> switches = new HashMap<String, String>();

   public AltArgs(String[] argv)
   {
      int position = 0;
      for (String arg : argv)
      {
         if (arg.length() > 1 && arg.startsWith("-"))
         {
            String s = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
            int eq = s.indexOf('=');
            if (eq < 0)
            {
               switches.put(s, "");
            }
            else
            {
               switches.put(s.substring(0, eq), s.substring(eq + 1));
            }
         }
         else
         {
            position++;
            switches.put(Integer.toString(position), arg);
         }
      }
   }

   /**
    * @param name a switch name without dashes, or "1", "2", ... for the positional arguments
    * @return the switch's value, "" for a bare switch, null when it is absent
    */
   public String getSwitch(String name)
   {
      return switches.get(name);
   }

   /** @return the switch's value, or dflt when it is absent */
   public String getSwitch(String name, String dflt)
   {
      String value = switches.get(name);
      return value == null ? dflt : value;
   }

   /**
    * @return dflt when the switch is absent, false for the values 0, false, no and off (any
    *         case), true otherwise (a bare switch included)
    */
   public boolean getSwitchBoolean(String name, boolean dflt)
   {
      String value = switches.get(name);
      if (value == null)
      {
         return dflt;
      }
      value = value.trim().toLowerCase();
      return !(value.equals("0") || value.equals("false") || value.equals("no") || value.equals("off"));
   }

   /** @return the switch's value as an integer, or dflt when it is absent or not an integer */
   public int getSwitchInt(String name, int dflt)
   {
      String value = switches.get(name);
      if (value == null)
      {
         return dflt;
      }
      try
      {
         return Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e)
      {
         return dflt;
      }
   }
}
