/*
 * Lists the levels a message can be given, such as Error or Warning.
 */
package com.torrazo.entityinterfaces.message;

/**
 * Message levels.
 */
public enum EMessageLevel
{
   Error, ToDoError, Warning, Info, Debug, Progress
}
