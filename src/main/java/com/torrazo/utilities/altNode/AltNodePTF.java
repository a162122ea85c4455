package com.torrazo.utilities.altNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads PTF text into an AltNode tree. The format is a list of sections
 * {@code KEY [name] { ... }}, where the name may be quoted, holding further sections and
 * assignments {@code key = "value";} (the value may also be written unquoted); "#" starts a
 * comment that runs to the end of the line. Inside quotes, \" and \\ stand for " and \; any
 * other backslash is kept as it is. Comments are not kept in the tree.
 */
public class AltNodePTF
{
   private static final int EOF = 0;
   private static final int WORD = 1;
   private static final int STRING = 2;
   private static final int SYMBOL = 3;

   private final String text;
   private int pos;
   private int tokenType;
   private String token;

   private AltNodePTF(String text)
   {
      this.text = text;
   }

   /**
    * @param pathOrUrl a file path, or a URL such as "file:/dir/class.ptf"
    * @return a root node (key "") holding the file's top-level sections, or null when the file
    *         cannot be read or is not PTF (unbalanced braces, stray text, or no section at all)
    */
   public static AltNode ptfFromFileOrURL(String pathOrUrl)
   {
      String text;
      try
      {
         byte[] bytes;
         if (pathOrUrl.matches("^[A-Za-z][A-Za-z0-9+.-]+:.*"))
         {
            try (InputStream in = new URL(pathOrUrl).openStream())
            {
               bytes = in.readAllBytes();
            }
         }
         else
         {
            bytes = Files.readAllBytes(Paths.get(pathOrUrl));
         }
         text = new String(bytes, StandardCharsets.UTF_8);
      }
      catch (IOException | RuntimeException e)
      {
         return null;
      }
      return new AltNodePTF(text).parse();
   }

   /** @return the root node, or null on a syntax error */
   private AltNode parse()
   {
      AltNode root = new AltNode("");
      if (!parseItems(root, true))
      {
         return null;
      }
      for (AltNode child : root.getChildren())
      {
         if (child.getKind() == AltNode.SECTION)
         {
            return root;
         }
      }
      return null;
   }

   /**
    * Reads sections and assignments into parent, up to the end of the text (top level) or up to
    * and including the closing brace.
    * @return false on a syntax error
    */
   private boolean parseItems(AltNode parent, boolean topLevel)
   {
      while (true)
      {
         next();
         if (tokenType == EOF)
         {
            return topLevel;
         }
         if (isSymbol('}'))
         {
            return !topLevel;
         }
         if (tokenType != WORD)
         {
            return false;
         }
         String key = token;
         next();
         if (isSymbol('='))
         {
            next();
            if (tokenType != WORD && tokenType != STRING)
            {
               return false;
            }
            String value = token;
            next();
            if (!isSymbol(';'))
            {
               return false;
            }
            parent.addChild(new AltNode(key, value));
            continue;
         }
         AltNode section = new AltNode(key);
         if (tokenType == WORD || tokenType == STRING)
         {
            section.setValue(token);
            next();
         }
         if (!isSymbol('{'))
         {
            return false;
         }
         parent.addChild(section);
         if (!parseItems(section, false))
         {
            return false;
         }
      }
   }

   private boolean isSymbol(char c)
   {
      return tokenType == SYMBOL && token.charAt(0) == c;
   }

   /** Reads the next token into tokenType and token, skipping white space and comments. */
   private void next()
   {
      while (pos < text.length())
      {
         char c = text.charAt(pos);
         if (c == '#')
         {
            while (pos < text.length() && text.charAt(pos) != '\n')
            {
               pos++;
            }
         }
         else if (Character.isWhitespace(c))
         {
            pos++;
         }
         else
         {
            break;
         }
      }
      if (pos >= text.length())
      {
         tokenType = EOF;
         token = null;
         return;
      }
      char c = text.charAt(pos);
      if ("{}=;".indexOf(c) >= 0)
      {
         tokenType = SYMBOL;
         token = String.valueOf(c);
         pos++;
      }
      else if (c == '"')
      {
         StringBuilder sb = new StringBuilder();
         pos++;
         while (pos < text.length() && text.charAt(pos) != '"')
         {
            char d = text.charAt(pos);
            if (d == '\\' && pos + 1 < text.length() && (text.charAt(pos + 1) == '"' || text.charAt(pos + 1) == '\\'))
            {
               d = text.charAt(pos + 1);
               pos++;
            }
            sb.append(d);
            pos++;
         }
         if (pos >= text.length())
         {
            // An unterminated string is not a token that any rule accepts.
            tokenType = SYMBOL;
            token = "\"";
            return;
         }
         pos++;
         tokenType = STRING;
         token = sb.toString();
      }
      else
      {
         int start = pos;
         while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && "{}=;\"#".indexOf(text.charAt(pos)) < 0)
         {
            pos++;
         }
         tokenType = WORD;
         token = text.substring(start, pos);
      }
   }
}
