package com.torrazo.entityinterfaces.message;

/**
 * A message about an object.
 */
public interface IMessage
{
   EMessageLevel getLevel();

   EMessageID getMessageID();

   /** @return the object the message is about, or null */
   Object getObject();

   String getObjectName();

   String getProblemDescription();

   String getSuggestion();
}
