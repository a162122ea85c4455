package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ILibrarian;

import java.io.File;
import java.util.logging.Logger;

/**
 * Runs _hw.tcl files and elaboration scripts with the component commands.
 */
public class LiveModuleTclInterpreter
{
   public static LiveModuleClass tclToElementClass(File hwTcl, ILibrarian library, Logger logger)
   {
      throw new UnsupportedOperationException();
   }

   public static LiveModuleTclInterpreter create(LiveModuleScriptable scriptable)
   {
      throw new UnsupportedOperationException();
   }

   public void elaborateThis(LiveModule module, IMessageLogger logger)
   {
      throw new UnsupportedOperationException();
   }
}
