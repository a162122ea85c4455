package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * keeps track of counts of different message levels. Hands back count of all
 * error-ish or total messages.
 * 
 */
public class CountingMessageLogger implements IMessageLogger {

	private IMessageLogger logger;
	private Map<EMessageLevel, Integer> counters;

	public CountingMessageLogger(IMessageLogger logger) {
		this.logger = logger;
		counters = new HashMap<EMessageLevel, Integer>();
		reset();
	}

	public void reset() {
		for (EMessageLevel level : EMessageLevel.values()) {
			counters.put(level, 0);
		}
	}

	@Override
	public void receiveMessage(IMessage message) {
		// Counting happens first, so a message is counted even if the wrapped logger then throws.
		incrementCount(message.getLevel());
		logger.receiveMessage(message);
	}

	private void incrementCount(EMessageLevel level) {
		int count = counters.get(level);
		counters.put(level, count + 1);
	}

	public int getCount(EMessageLevel level) {
		return counters.get(level);
	}

	public int getTotalCount() {
		int count = 0;
		for (EMessageLevel level : EMessageLevel.values()) {
			count += getCount(level);
		}
		return count;
	}

	public int getErrorCount() {
		int errors = counters.get(EMessageLevel.Error);
		int todos = counters.get(EMessageLevel.ToDoError);
		return errors + todos;
	}

}
