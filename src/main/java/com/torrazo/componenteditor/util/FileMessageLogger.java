package com.torrazo.componenteditor.util;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.ui.ientity.messages.MessageLoggerUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

public class FileMessageLogger implements IMessageLogger {

	private IMessageLogger defaultLogger;
	private FileWriter writer;
	private boolean debug;
	private String filename;

	/**
	 * 
	 * @param name
	 *            log file name
	 * @param defaultLogger
	 *            default logger to use if anything goes awry
	 * @param debug
	 *            true if to write out debug messages
	 */
	public FileMessageLogger(String name, IMessageLogger defaultLogger, boolean debug) {
		// If the file cannot be opened, writer stays null, the failure is reported to
		// defaultLogger, and every later message goes to defaultLogger instead.
		this.filename = name;
		this.defaultLogger = defaultLogger;
		try {
			// Note: this will clear file if it exists
			writer = new FileWriter(name);
		} catch (IOException e) {
			// log the error using default logger
			String message = MessageFormat.format(EditorStrings.COULDNT_WRITE_TO_LOGFILE_FORMAT.toString(), name);
			this.defaultLogger.receiveMessage(Messages.createError(message));
			this.defaultLogger.receiveMessage(Messages.createDebug(getStackTrace(e)));
		}
		this.debug = debug;
	}

	// TODO: extract duplicated code: EditorStrings and exception writing
	@Override
	public void receiveMessage(IMessage message) {
		// The debug filter runs before the fallback, so with debug off defaultLogger never sees
		// debug messages either.
		if (!debug && message.getLevel() == EMessageLevel.Debug) {
			return;
		}
		try {
			if (writer != null) {
				writer.write(
						MessageLoggerUtils.formatConnectionPointErrorMessage(message, true /* include prefix */, false));
				writer.write(System.lineSeparator());
				writer.flush();
			} else {
				defaultLogger.receiveMessage(message);
			}
		} catch (IOException e) {
			String m = MessageFormat.format(EditorStrings.COULDNT_WRITE_TO_LOGFILE_FORMAT.toString(), filename);
			defaultLogger.receiveMessage(Messages.createError(m));
			defaultLogger.receiveMessage(Messages.createDebug(getStackTrace(e)));
		}
	}

	/**
	 * Renders the full stack trace as a string so it can travel as the text of a debug message.
	 */
	public static String getStackTrace(Throwable e) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		return writer.toString();
	}

}
