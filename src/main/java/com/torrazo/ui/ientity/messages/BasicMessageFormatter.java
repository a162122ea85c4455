package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats log records for display. A record whose parameters are exactly one IMessage is
 * formatted from that message: in HTML (for labels and lists) the object name in bold, then the
 * problem and the suggestion; in plain text one line with the level. Other records give their
 * formatted message text.
 */
public class BasicMessageFormatter extends Formatter
{
   private final boolean html;

   /** @param html true for HTML text, false for plain text */
   public BasicMessageFormatter(boolean html)
   {
      this.html = html;
   }

   @Override
   public String format(LogRecord record)
   {
      Object[] params = record.getParameters();
      if (params != null && params.length == 1 && params[0] instanceof IMessage)
      {
         return format((IMessage) params[0]);
      }
      String text = formatMessage(record);
      return html ? "<html>" + escape(text) + "</html>" : text;
   }

   /** @return the message's text in this formatter's form */
   public String format(IMessage message)
   {
      if (!html)
      {
         return MessageLoggerUtils.formatConnectionPointErrorMessage(message, false, false);
      }
      StringBuilder text = new StringBuilder("<html>");
      if (MessageLoggerUtils.hasText(message.getObjectName()))
      {
         text.append("<b>").append(escape(message.getObjectName())).append("</b>: ");
      }
      if (MessageLoggerUtils.hasText(message.getProblemDescription()))
      {
         text.append(lines(message.getProblemDescription()));
      }
      if (MessageLoggerUtils.hasText(message.getSuggestion()))
      {
         text.append(' ').append(lines(message.getSuggestion()));
      }
      return text.append("</html>").toString();
   }

   /** Problem and suggestion texts may hold markup, such as bold signal names; only line ends change. */
   private static String lines(String s)
   {
      return s.replace("\n", "<br>");
   }

   private static String escape(String s)
   {
      if (s == null)
      {
         return "";
      }
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
   }
}
