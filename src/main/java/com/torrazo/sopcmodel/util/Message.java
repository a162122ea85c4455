/*
 * Holds one diagnostic as mutable fields that start null, except the level, which starts at Info.
 * Instances come only from create, which fixes the message ID for good. getObjectName falls back
 * to an attached interface's name, and toString joins the level, that name, the problem and the
 * suggestion into one line.
 */
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

/**
 * A mutable message.
 */
public class Message implements IMessage
{
   private final EMessageID messageID;
   private EMessageLevel level = EMessageLevel.Info;
   private Object object;
   private String objectName;
   private String problemDescription;
   private String suggestion;

   private Message(EMessageID messageID)
   {
      this.messageID = messageID;
   }

   public static Message create(EMessageID messageID)
   {
      return new Message(messageID);
   }

   @Override
   public EMessageID getMessageID()
   {
      return messageID;
   }

   @Override
   public EMessageLevel getLevel()
   {
      return level;
   }

   public void setLevel(EMessageLevel level)
   {
      this.level = level;
   }

   @Override
   public Object getObject()
   {
      return object;
   }

   public void setObject(Object object)
   {
      this.object = object;
   }

   /** @return the object name, or when none is set and the object is an interface, its name */
   @Override
   public String getObjectName()
   {
      // An empty stored name counts as unset, so setObjectName("") still lets an attached
      // interface's name show; any other object gives the stored value, possibly null.
      if ((objectName == null || objectName.length() == 0) && object instanceof IConnectionPoint)
      {
         return ((IConnectionPoint) object).getName();
      }
      return objectName;
   }

   public void setObjectName(String objectName)
   {
      this.objectName = objectName;
   }

   @Override
   public String getProblemDescription()
   {
      return problemDescription;
   }

   public void setProblemDescription(String problemDescription)
   {
      this.problemDescription = problemDescription;
   }

   @Override
   public String getSuggestion()
   {
      return suggestion;
   }

   public void setSuggestion(String suggestion)
   {
      this.suggestion = suggestion;
   }

   @Override
   public String toString()
   {
      // Example: level text Warning, object name u0, problem "x is reserved" and no suggestion
      // give "Warning: u0: x is reserved"; a null or empty name drops both the name and its
      // separator.
      StringBuilder text = new StringBuilder(level.toString()).append(": ");
      String name = getObjectName();
      if (name != null && name.length() > 0)
      {
         text.append(name).append(": ");
      }
      if (problemDescription != null)
      {
         text.append(problemDescription);
      }
      if (suggestion != null && suggestion.length() > 0)
      {
         // The suggestion follows the problem after a single space.
         text.append(' ').append(suggestion);
      }
      return text.toString();
   }
}
