/*
 * Builds messages at each severity level. Every short form funnels into the six-argument
 * createMessage, which creates a Message for the ID and then sets level, object, object name,
 * description and suggestion. Forms without an ID use EMessageID.Other. Only
 * createProgress(Object, String, String) fills in the object and object name, and no short form
 * sets a suggestion.
 */
package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.util.Message;

/**
 * Factory class for creating various severity messages
 * 
 * 
 */
public class Messages {

	public static IMessage createError(EMessageID id, String description) {
		return createMessage(id, EMessageLevel.Error, description);
	}

	/**
	 * Declared to return Message rather than IMessage, so the result keeps the concrete type whose
	 * setters createMessage uses.
	 */
	public static Message createError(String description) {
		return createMessage(EMessageLevel.Error, description);
	}

	public static IMessage createToDoError(String description) {
		return createMessage(EMessageLevel.ToDoError, description);
	}

	public static IMessage createWarning(String description) {
		return createMessage(EMessageLevel.Warning, description);
	}

	public static IMessage createWarning(EMessageID id, String description) {
		return createMessage(id, EMessageLevel.Warning, description);
	}

	public static IMessage createInfo(String description) {
		return createMessage(EMessageLevel.Info, description);
	}

	public static IMessage createInfo(EMessageID id, String description) {
		return createMessage(id, EMessageLevel.Info, description);
	}

	public static IMessage createDebug(String description) {
		return createMessage(EMessageLevel.Debug, description);
	}

	public static IMessage createProgress(String description) {
		return createMessage(EMessageLevel.Progress, description);
	}

	/**
	 * Carries the object and its name along with the description, for a progress message about a
	 * specific item.
	 */
	public static IMessage createProgress(Object o, String name, String description) {
		return createMessage(EMessageID.Other, EMessageLevel.Progress, o, name, description, null /* suggestion */);
	}

	/**
	 * Also returns the concrete Message, and it is the path the ID-less error, warning, info,
	 * debug and progress forms take.
	 */
	public static Message createMessage(EMessageLevel level, String description) {
		return createMessage(EMessageID.Other, level, null, null, description, null /* suggestion */);
	}

	public static IMessage createMessage(EMessageID id, EMessageLevel level, String description) {
		return createMessage(id, level, null, null, description, null /* suggestion */);
	}

	public static Message createMessage(EMessageID id, EMessageLevel level, Object object, String objectName,
			String description, String suggestion) {
		// The ID is fixed when the message is created; each later field is set through a setter,
		// and any field a short form omits is passed through as null.
		Message m = Message.create(id);
		m.setLevel(level);
		m.setObject(object);
		m.setObjectName(objectName);
		m.setProblemDescription(description);
		m.setSuggestion(suggestion);
		return m;
	}

}
