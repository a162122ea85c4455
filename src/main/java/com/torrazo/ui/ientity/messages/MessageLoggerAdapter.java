package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.util.MessageLogger;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Passes messages on to a java Logger as records whose only parameter is the message.
 */
public class MessageLoggerAdapter implements IMessageLogger
{
   private final Logger logger;
   private final boolean html;

   /**
    * @param logger receives the records
    * @param html whether the records' message text is HTML (else plain text)
    */
   public MessageLoggerAdapter(Logger logger, boolean html)
   {
      this.logger = logger;
      this.html = html;
   }

   @Override
   public void receiveMessage(IMessage message)
   {
      logger.log(createLogRecord(message, html));
   }

   /** @return a record at the message's level whose parameters are exactly {message} */
   public static LogRecord createLogRecord(IMessage message)
   {
      return MessageLogger.createLogRecord(message);
   }

   /**
    * @return a record as {@link #createLogRecord(IMessage)}, whose message text is the message
    *         formatted by a {@link BasicMessageFormatter} (HTML or plain)
    */
   public static LogRecord createLogRecord(IMessage message, boolean html)
   {
      LogRecord record = MessageLogger.createLogRecord(message);
      record.setMessage(new BasicMessageFormatter(html).format(message));
      return record;
   }
}
