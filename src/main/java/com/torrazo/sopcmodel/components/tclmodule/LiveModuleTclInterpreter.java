package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;

/**
 * Runs Tcl with the component commands of {@link LiveModuleScriptable}: reads a _hw.tcl file
 * into a component class, and runs a class's preview elaboration script against an instance.
 * Each run uses a new JTcl interpreter on the caller's thread.
 */
public class LiveModuleTclInterpreter
{
   private final LiveModuleScriptable scriptable;

   private LiveModuleTclInterpreter(LiveModuleScriptable scriptable)
   {
      this.scriptable = scriptable;
   }

   /**
    * Reads a _hw.tcl file. Relative file and icon paths in it are taken against its directory.
    * A Tcl error stops the reading: it is logged as a SEVERE record whose only parameter is the
    * error message, and the class read so far is returned.
    * @param hwTcl the file
    * @param library where interface types are looked up; set as the class's library
    * @param logger receives the errors and the send_message messages
    * @return the class, never null, with its Tcl file and library set
    */
   public static LiveModuleClass tclToElementClass(File hwTcl, ILibrarian library, Logger logger)
   {
      LiveModuleClass cls = LiveModuleClass.create();
      cls.setLibrary(library);
      cls.setTclFile(hwTcl);
      IMessageLogger messageLogger = MessageLogger.create(logger);
      LiveModuleScriptable scriptable = LiveModuleScriptable.create(LiveModuleScriptable.EContext.CLASS, cls, null, library,
            messageLogger);
      String script;
      try
      {
         script = new String(Files.readAllBytes(hwTcl.toPath()), StandardCharsets.UTF_8);
      }
      catch (IOException e)
      {
         logger.log(MessageLogger.createLogRecord(createError(hwTcl.getPath() + ": cannot be read")));
         return cls;
      }
      String error = run(scriptable, script);
      if (error != null)
      {
         logger.log(MessageLogger.createLogRecord(createError(hwTcl.getPath() + ": " + error)));
      }
      return cls;
   }

   /**
    * @param scriptable the commands, in the context they run in
    * @return an interpreter running scripts with those commands
    */
   public static LiveModuleTclInterpreter create(LiveModuleScriptable scriptable)
   {
      return new LiveModuleTclInterpreter(scriptable);
   }

   /**
    * Runs the class's preview elaboration callback (Tcl source) in the ELABORATE context against
    * the instance. A Tcl error stops the script and is sent to the logger as an Error message.
    * @param module the instance; its interfaces and ports are changed
    * @param logger receives the errors
    */
   public void elaborateThis(LiveModule module, IMessageLogger logger)
   {
      LiveModuleScriptable commands = scriptable;
      if (commands.getContext() != LiveModuleScriptable.EContext.ELABORATE || commands.getInstance() != module)
      {
         commands = LiveModuleScriptable.create(LiveModuleScriptable.EContext.ELABORATE, module.getElementClass(), module, null,
               commands.getLogger());
      }
      String script = module.getElementClass().getPreviewElaborationCallback();
      if (script == null)
      {
         return;
      }
      String error = run(commands, script);
      if (error != null)
      {
         logger.receiveMessage(createError(module.getName() + ": " + error));
      }
   }

   /**
    * Runs the script in a new interpreter with the commands; a top-level return ends it normally.
    * @return null, or the Tcl error message with its line
    */
   private static String run(LiveModuleScriptable scriptable, String script)
   {
      Interp interp = new Interp();
      try
      {
         scriptable.registerCommands(interp);
         interp.eval(script);
         return null;
      }
      catch (TclException e)
      {
         if (e.getCompletionCode() == TCL.RETURN)
         {
            return null;
         }
         return "line " + interp.getErrorLine() + ": " + interp.getResult().toString();
      }
      finally
      {
         interp.dispose();
      }
   }

   private static Message createError(String text)
   {
      Message message = Message.create(EMessageID.Other);
      message.setLevel(EMessageLevel.Error);
      message.setProblemDescription(text);
      return message;
   }
}
