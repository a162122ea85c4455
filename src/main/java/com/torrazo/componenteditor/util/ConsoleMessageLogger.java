/*
 * Prints each received message as one line, formatted with its message ID prefix and no info link.
 * Error messages go to standard error and all others to standard output. Debug-level messages are
 * dropped unless setDebug(true) was called on the instance in use. getInstance lazily creates one
 * shared instance, but the public constructor also allows separate instances, each with its own
 * debug flag.
 */
package com.torrazo.componenteditor.util;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.ui.ientity.messages.MessageLoggerUtils;

import java.io.PrintStream;

public class ConsoleMessageLogger implements IMessageLogger {

    static private ConsoleMessageLogger justTheOne;

    static public ConsoleMessageLogger getInstance() {
        if (justTheOne == null) {
            justTheOne = new ConsoleMessageLogger();
        }

        return justTheOne;
    }
    
    private boolean debug = false;

    public void setDebug(boolean val) {
    	this.debug = val;
    }
    
    public ConsoleMessageLogger() {
    }

    @Override
    public void receiveMessage(IMessage message) {
        if (message == null) {
            return;
        }
        // Debug messages are filtered out before any formatting work is done.
        if (!debug && EMessageLevel.Debug.equals(message.getLevel())) {
        	return;
        }
        PrintStream console = System.out;
        if (EMessageLevel.Error.equals(message.getLevel())) {
            console = System.err;
        }

        String text = MessageLoggerUtils.formatConnectionPointErrorMessage(message, true /*
                                                                                          * includeMessageIDPrefix
                                                                                          */, false /*
                                                                                                     * includeMessageIDInfoURL
                                                                                                     */);
        console.println(text);
    }
}
