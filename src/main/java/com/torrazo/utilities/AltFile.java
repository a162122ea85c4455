package com.torrazo.utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Static file and path helpers. Paths are handled as strings with "/" separators; "\\" is
 * accepted wherever a path may come from a Windows-written file. A directory path is one that
 * ends with "/".
 */
public class AltFile
{
   /** @return path with a "/" appended unless it already ends with one */
   public static String ensureTrailingSlash(String path)
   {
      return path.endsWith("/") ? path : path + "/";
   }

   /**
    * Resolves path against base. An absolute path is only normalised. Otherwise base names a
    * directory when it ends with "/", and a file otherwise, whose parent directory is used; a
    * null base stands for the working directory.
    * @return the normalised absolute path; a null or empty path is returned unchanged
    */
   public static String getAbsolutePath(String base, String path)
   {
      if (path == null || path.length() == 0)
      {
         return path;
      }
      path = goodSlash(path);
      if (!isAbsolute(path))
      {
         String dir = (base != null && goodSlash(base).endsWith("/")) ? goodSlash(base) : getParent(base);
         if (!isAbsolute(dir))
         {
            dir = workingDirectory() + dir;
         }
         path = dir + path;
      }
      return normalise(path);
   }

   /** @return the file's normalised absolute path with "/" separators, or null for null */
   public static String getAbsolutePath(File file)
   {
      if (file == null)
      {
         return null;
      }
      return normalise(goodSlash(file.getAbsolutePath()));
   }

   /**
    * @param filePath a file path; null stands for a file in the working directory
    * @return the directory holding it, ending with "/"; for a path without a directory part,
    *         the working directory
    */
   public static String getParent(String filePath)
   {
      if (filePath == null)
      {
         return workingDirectory();
      }
      String path = goodSlash(filePath);
      if (path.endsWith("/") && path.length() > 1)
      {
         path = path.substring(0, path.length() - 1);
      }
      int slash = path.lastIndexOf('/');
      if (slash < 0)
      {
         return workingDirectory();
      }
      return path.substring(0, slash + 1);
   }

   /** @return the directory part of the file path, ending with "/" (as getParent) */
   public static String getDirectory(String filePath)
   {
      return getParent(filePath);
   }

   /** @return the last component of the path ("/" or "\\" separated), or null for null */
   public static String getName(String path)
   {
      if (path == null)
      {
         return null;
      }
      path = goodSlash(path);
      return path.substring(path.lastIndexOf('/') + 1);
   }

   /** @return the last component of the path without its last extension, or null for null */
   public static String getBaseName(String path)
   {
      String name = getName(path);
      if (name == null)
      {
         return null;
      }
      int dot = name.lastIndexOf('.');
      return dot < 0 ? name : name.substring(0, dot);
   }

   /** @return the path with every "\\" turned into "/" */
   public static String goodSlash(String path)
   {
      return path.replace('\\', '/');
   }

   /** @return true for "/...", "\\..." and drive paths such as "C:/..." or "C:\\..." */
   public static boolean isAbsolute(String path)
   {
      path = goodSlash(path);
      return path.startsWith("/") || path.matches("^[A-Za-z]:/.*");
   }

   /** @return true when the file was deleted */
   public static boolean deleteFile(String path)
   {
      return new File(path).delete();
   }

   /** Creates the directory and its missing parents. @return true when the directory exists afterwards */
   public static boolean ensureDirectory(String dir)
   {
      File file = new File(dir);
      file.mkdirs();
      return file.isDirectory();
   }

   /** Deletes the directory and everything in it. @return true when it is gone afterwards */
   public static boolean deleteDirectory(String dir)
   {
      File file = new File(dir);
      deleteTree(file);
      return !file.exists();
   }

   private static void deleteTree(File file)
   {
      File[] children = file.listFiles();
      if (children != null)
      {
         for (File child : children)
         {
            deleteTree(child);
         }
      }
      file.delete();
   }

   /**
    * @param c the class the resource name is relative to
    * @param relName a resource name, relative to c's package
    * @return the resource's text read as UTF-8, or null when it is missing or unreadable
    */
   public static String readResource(Class<?> c, String relName)
   {
      try (InputStream in = c.getResourceAsStream(relName))
      {
         if (in == null)
         {
            return null;
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         in.transferTo(out);
         return new String(out.toByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e)
      {
         return null;
      }
   }

   /**
    * Creates or overwrites the file with text in UTF-8.
    * @return false when it could not be written
    */
   public static boolean writeFile(String path, String text)
   {
      try
      {
         Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
         return true;
      }
      catch (IOException e)
      {
         return false;
      }
   }

   /** @return the working directory with "/" separators, ending with "/" */
   private static String workingDirectory()
   {
      return ensureTrailingSlash(goodSlash(System.getProperty("user.dir")));
   }

   /**
    * Normalises an absolute path: removes "." components, empty components and each ".." with
    * the component before it (a ".." at the root is dropped). A trailing "/" is kept.
    */
   private static String normalise(String path)
   {
      String prefix = path.startsWith("/") ? "/" : path.substring(0, 3);
      List<String> parts = new ArrayList<String>();
      for (String part : path.substring(prefix.length()).split("/"))
      {
         if (part.length() == 0 || part.equals("."))
         {
            continue;
         }
         if (!part.equals(".."))
         {
            parts.add(part);
         }
         else if (!parts.isEmpty())
         {
            parts.remove(parts.size() - 1);
         }
      }
      String result = prefix + String.join("/", parts);
      if (path.endsWith("/") && !result.endsWith("/"))
      {
         result += "/";
      }
      return result;
   }
}
