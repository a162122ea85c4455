package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;

/**
 * Turns messages into text.
 */
public class MessageLoggerUtils
{
   private MessageLoggerUtils()
   {
   }

   /**
    * Formats a message as one line without a line end, e.g. "Error: clk: No clock. Add one.":
    * the level, the message ID when includeMessageIDPrefix is set, the object name, the problem
    * and the suggestion, whose markup (such as bold names) is dropped. Message IDs carry no info
    * URL, so includeMessageIDInfoURL adds nothing.
    */
   public static String formatConnectionPointErrorMessage(IMessage message, boolean includeMessageIDPrefix, boolean includeMessageIDInfoURL)
   {
      StringBuilder text = new StringBuilder();
      text.append(message.getLevel());
      if (includeMessageIDPrefix && message.getMessageID() != null)
      {
         text.append(": ").append(message.getMessageID());
      }
      if (hasText(message.getObjectName()))
      {
         text.append(": ").append(message.getObjectName());
      }
      String body = hasText(message.getProblemDescription()) ? message.getProblemDescription() : "";
      if (hasText(message.getSuggestion()))
      {
         body = (body.length() > 0) ? body + " " + message.getSuggestion() : message.getSuggestion();
      }
      if (body.length() > 0)
      {
         text.append(": ").append(body.replaceAll("<[^>]*>", ""));
      }
      return text.toString();
   }

   static boolean hasText(String s)
   {
      return s != null && s.length() > 0;
   }
}
