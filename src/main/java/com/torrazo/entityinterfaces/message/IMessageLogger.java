/*
 * Declares the single callback through which messages reach their receiver.
 */
package com.torrazo.entityinterfaces.message;

/**
 * Receives messages.
 */
public interface IMessageLogger
{
   void receiveMessage(IMessage message);
}
