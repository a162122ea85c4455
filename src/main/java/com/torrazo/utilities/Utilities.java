package com.torrazo.utilities;

/**
 * Miscellaneous static helpers.
 */
public class Utilities
{
   /**
    * Finds the enum constant whose name matches value.toString(), ignoring case.
    * @param enumClass the enum type
    * @param value a name, or any object whose toString() is one (such as a constant of another enum)
    * @return the constant, or null when value is null or no name matches
    */
   public static <E extends Enum<E>> E valueOf(Class<E> enumClass, Object value)
   {
      if (value == null)
      {
         return null;
      }
      String name = value.toString();
      for (E constant : enumClass.getEnumConstants())
      {
         if (constant.name().equalsIgnoreCase(name))
         {
            return constant;
         }
      }
      return null;
   }
}
