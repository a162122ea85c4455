/*
 * Lists the identifiers a message can carry; Other is the only one.
 */
package com.torrazo.entityinterfaces.message;

/**
 * Message identifiers.
 */
public enum EMessageID
{
   Other
}
