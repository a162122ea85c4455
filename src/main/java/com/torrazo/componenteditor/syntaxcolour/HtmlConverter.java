/*
 * Converts HDL source text into a small HTML document in which comments, string literals and
 * reserved words are wrapped in spans whose class is the lowercased token kind. The constructor
 * picks a language splitter. convert then repeatedly asks that splitter for the kind and exclusive
 * end of the token at the current position. It opens or closes spans when the kind changes,
 * escapes each character, and turns every source line into its own paragraph.
 */
package com.torrazo.componenteditor.syntaxcolour;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.hdlwriter.internal.ReservedWords;

import java.util.Set;

class HtmlConverter
{
   private final TextSplitter splitter;

   HtmlConverter(IModuleGenerateFileSets.EFilesetPurpose purpose)
   {
      // Every purpose other than SYNTH_VHDL gets the Verilog splitter.
      splitter = purpose == IModuleGenerateFileSets.EFilesetPurpose.SYNTH_VHDL ? new VhdlSplitter() : new VerilogSplitter();
   }


   /**
    * Each lowercased name becomes a CSS class, so RES is emitted as span class 'res'; NORMAL text
    * gets no span.
    */
   enum Token
   {
      NORMAL,
      COMMENT,
      STRING,
      RES
   }

   String convert(String text)
   {
      int length = text.length();
      // Capacity is the length plus a quarter (100 chars gives 125) as headroom for entity
      // expansion; the buffer still grows if that is exceeded.
      StringBuffer htmlBuffer = new StringBuffer(length + (length >> 2));

      htmlBuffer.append("<head></head><body><p>");
      int start = 0;
      // Holds the kind of the span currently open; NORMAL means no span is open.
      Token span = Token.NORMAL;

      while (start < length) {
         // Every splitter branch returns an end beyond start, so this loop always advances and
         // ends.
         TokMatch tm = splitter.nextToken(text, start, length);
         Token token = tm.getToken();
         if (token != span) {
            // Token change
            if (span != Token.NORMAL) {
               htmlBuffer.append("</span>");
            }
            if (token != Token.NORMAL) {
               htmlBuffer.append(String.format("<span class='%s'>", token.toString().toLowerCase()));
            }
            span = token;
         }
         while (start < tm.getEnd()) {
            char c = text.charAt(start++);
            switch (c) {
            case '\n':
               // Closing here keeps a span from crossing a paragraph boundary; resetting to NORMAL
               // makes the next non-normal token open a fresh span.
               if (span != Token.NORMAL) {
                  htmlBuffer.append("</span>");
                  span = Token.NORMAL;
               }
               htmlBuffer.append("</p>\n<p>");
               break;
            // Carriage returns are dropped, so a CRLF ending yields a single paragraph break.
            case '\r':
               break;
            case '\t':
               htmlBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
               break;
            // Spaces become &nbsp; so HTML does not collapse runs of them.
            case ' ':
               htmlBuffer.append("&nbsp;");
               break;
            case '<':
               htmlBuffer.append("&lt;");
               break;
            case '>':
               htmlBuffer.append("&gt;");
               break;
            case '&':
               htmlBuffer.append("&amp;");
               break;
            default:
               htmlBuffer.append(c);
            }
         }
      }
      // Closes a span left open when the text ends inside a non-normal token.
      if (span != Token.NORMAL) {
         htmlBuffer.append("</span>");
         span = Token.NORMAL;
      }

      // Empty input gives "<head></head><body><p></p></body>".
      htmlBuffer.append("</p></body>");
      return htmlBuffer.toString();
   }

   /**
    * Pairs a token kind with the exclusive index where that token ends in the text.
    */
   static class TokMatch
   {
      private final Token token;
      private final int   end;

      public TokMatch(Token token, int end)
      {
         this.token = token;
         this.end = end;
      }

      Token getToken()
      {
         return token;
      }

      int getEnd()
      {
         return end;
      }

      @Override
      public String toString()
      {
         return String.format("%s/%d", token.name(), end);
      }
   }

   /**
    * Called only with start below length; returns the kind of the token beginning at start and
    * where it stops.
    */
   static abstract class TextSplitter
   {
      abstract TokMatch nextToken(String text, int start, int length);
   }

   /**
    * Words start with a letter and continue with letters, digits or underscores, so "module_a1 "
    * yields the word "module_a1"; comments run from "//" to the line end; strings use backslash
    * escapes.
    */
   static class VerilogSplitter extends TextSplitter
   {
      private static final Set<String> resWords = ReservedWords.systemVerilogReservedWords;

      @Override
      TokMatch nextToken(String text, int start, int length)
      {
         int end = start;
         char c = text.charAt(start);
         if (Character.isLetter(c)) {
            // Word or reserved word
            for (; end < length; end++) {
               c = text.charAt(end);
               if (!Character.isLetterOrDigit(c) && c != '_') {
                  break;
               }
            }
            String word = text.substring(start, end);
            Token token = resWords.contains(word) ? Token.RES : Token.NORMAL;
            return new TokMatch(token, end);
         }
         // The bound check keeps charAt(start + 1) inside the text.
         if (c == '/' && start + 2 <= length) {
            if (text.charAt(start + 1) == '/') {
               // Comment
               for (end = start + 2; end < length; end++) {
                  c = text.charAt(end);
                  if (c == '\n') {
                     break;
                  }
               }
               return new TokMatch(Token.COMMENT, end);
            }
         }
         if (c == '"') {
            // String
            boolean escape = false;
            end = start + 1;
            // For "a\"b" the backslash consumes the inner quote, so the string ends after the last
            // quote; an unterminated string runs to the end of the text.
            while (end < length) {
               c = text.charAt(end++);
               if (escape) {
                  escape = false;
                  continue;
               }
               if (c == '\\') {
                  escape = true;
                  continue;
               }
               if (c == '"') {
                  break;
               }
            }
            return new TokMatch(Token.STRING, end);
         }

         // Find next token
         for (end = start; end < length; end++) {
            c = text.charAt(end);
            if ((c == '/' && end + 1 < length && text.charAt(end + 1) == '/') || Character.isLetter(c) || c == '"') {
               break;
            }
         }
         return new TokMatch(Token.NORMAL, end);
      }
   }

   /**
    * Words may also start with an underscore and contain '$'; comments begin with "--" and run to
    * the line end.
    */
   static class VhdlSplitter extends TextSplitter
   {
      private static final Set<String> resWords = ReservedWords.vhdlReservedWords;

      @Override
      TokMatch nextToken(String text, int start, int length)
      {
         int end = start;
         char c = text.charAt(start);
         if (Character.isLetter(c) || c == '_') {
            // Word or reserved word
            for (; end < length; end++) {
               c = text.charAt(end);
               if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                  break;
               }
            }
            String word = text.substring(start, end);
            Token token = resWords.contains(word) ? Token.RES : Token.NORMAL;
            return new TokMatch(token, end);
         }
         if (c == '-' && start + 2 <= length) {
            if (text.charAt(start + 1) == '-') {
               // Comment
               for (end = start + 2; end < length; end++) {
                  c = text.charAt(end);
                  if (c == '\n') {
                     break;
                  }
               }
               return new TokMatch(Token.COMMENT, end);
            }
         }
         if (c == '"') {
            // String; a doubled quote is an escaped quote
            end = start + 1;
            while (end < length) {
               c = text.charAt(end++);
               if (c == '"') {
                  if (end < length && text.charAt(end) == '"') {
                     end++;
                  }
                  else {
                     break;
                  }
               }
            }
            return new TokMatch(Token.STRING, end);
         }

         // Find next token
         for (end = start; end < length; end++) {
            c = text.charAt(end);
            if ((c == '-' && end + 1 < length && text.charAt(end + 1) == '-') || Character.isLetter(c) || c == '_' || c == '"') {
               break;
            }
         }
         return new TokMatch(Token.NORMAL, end);
      }
   }
}
