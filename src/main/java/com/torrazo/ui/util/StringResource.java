package com.torrazo.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Text for enum keys. Each enum class has one UTF-8 .properties file in its own package, named
 * after the enum's class name without the package, with '$' replaced by '.' (for example
 * {@code EditorStrings.properties} or {@code ClassPtfImporter.PtfImporterStrings.properties}),
 * keyed by the constants' names. A missing file or key gives the constant's name.
 */
public class StringResource
{
   private static final Map<Class<?>, Properties> cache = new HashMap<Class<?>, Properties>();

   private StringResource()
   {
   }

   /**
    * @param key an enum constant
    * @return its text, or its name when there is none
    */
   public static String getResourceString(Enum<?> key)
   {
      String text = getProperties(key.getDeclaringClass()).getProperty(key.name());
      return (text != null) ? text : key.name();
   }

   private static synchronized Properties getProperties(Class<?> enumClass)
   {
      Properties properties = cache.get(enumClass);
      if (properties == null)
      {
         properties = new Properties();
         String className = enumClass.getName();
         String fileName = className.substring(className.lastIndexOf('.') + 1).replace('$', '.') + ".properties";
         InputStream in = enumClass.getResourceAsStream(fileName);
         if (in != null)
         {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
            {
               properties.load(reader);
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
         cache.put(enumClass, properties);
      }
      return properties;
   }
}
