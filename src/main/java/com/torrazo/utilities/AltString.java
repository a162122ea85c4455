package com.torrazo.utilities;

import java.util.Collection;

/**
 * Static string helpers.
 */
public class AltString
{
   /**
    * @return the strings in iteration order with sep between them, or null for a null collection
    */
   public static String join(Collection<String> strings, String sep)
   {
      if (strings == null)
      {
         return null;
      }
      return String.join(sep, strings);
   }

   /** @return true when s is a decimal integer (optional sign) that fits in an int; false for null */
   public static boolean stringIsInt(String s)
   {
      if (s == null)
      {
         return false;
      }
      try
      {
         Integer.parseInt(s);
         return true;
      }
      catch (NumberFormatException e)
      {
         return false;
      }
   }

   /**
    * Reads an integer, allowing spaces around it, a leading sign and a "0x" hexadecimal form.
    * Never throws.
    * @return the value, or 0 when s is null or not such an integer
    */
   public static int stringToInt(String s)
   {
      if (s == null)
      {
         return 0;
      }
      s = s.trim();
      boolean negative = s.startsWith("-");
      if (negative || s.startsWith("+"))
      {
         s = s.substring(1);
      }
      try
      {
         int value = s.startsWith("0x") || s.startsWith("0X") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
         return negative ? -value : value;
      }
      catch (NumberFormatException e)
      {
         return 0;
      }
   }
}
