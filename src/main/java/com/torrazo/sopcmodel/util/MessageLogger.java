package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A message logger that keeps its messages and, when made for a java Logger, hands each one on
 * as a LogRecord whose only parameter is the message.
 */
public class MessageLogger implements IMessageLogger
{
   private final Logger logger;
   private final List<IMessage> messages = new ArrayList<IMessage>();

   private MessageLogger(Logger logger)
   {
      this.logger = logger;
   }

   /** @return a logger that only keeps its messages */
   public static MessageLogger create()
   {
      return new MessageLogger(null);
   }

   /** @return a logger that hands its messages on to the java logger */
   public static MessageLogger create(Logger logger)
   {
      return new MessageLogger(logger);
   }

   @Override
   public synchronized void receiveMessage(IMessage message)
   {
      messages.add(message);
      if (logger != null)
      {
         logger.log(createLogRecord(message));
      }
   }

   /** @return the messages received so far */
   public synchronized List<IMessage> getMessages()
   {
      return new ArrayList<IMessage>(messages);
   }

   /**
    * @param message a message
    * @return a record at the message's level whose parameters are exactly {message}
    */
   public static LogRecord createLogRecord(IMessage message)
   {
      LogRecord record = new LogRecord(getLevel(message), message.toString());
      record.setParameters(new Object[] { message });
      return record;
   }

   private static Level getLevel(IMessage message)
   {
      switch (message.getLevel())
      {
      case Error:
      case ToDoError:
         return Level.SEVERE;
      case Warning:
         return Level.WARNING;
      case Debug:
         return Level.FINE;
      default:
         return Level.INFO;
      }
   }
}
