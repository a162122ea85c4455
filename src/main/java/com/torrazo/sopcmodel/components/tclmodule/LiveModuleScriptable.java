package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ILibrarian;

import tcl.lang.Interp;

/**
 * The component Tcl commands of a _hw.tcl file, acting on one component class and instance in
 * one context.
 */
public class LiveModuleScriptable
{
   /** When a script runs. */
   public enum EContext
   {
      /** Reading the class description. */
      CLASS,
      /** Elaborating an instance: interfaces and ports go to the instance. */
      ELABORATE
   }

   /** The parameter types; the names are those of VHDLGenericType. */
   public enum EParameterType
   {
      STRING, INTEGER, BOOLEAN, STD_LOGIC, STD_LOGIC_VECTOR, NATURAL, POSITIVE
   }

   public static LiveModuleScriptable create(EContext context, LiveModuleClass cls, LiveModule instance, ILibrarian library,
         IMessageLogger logger)
   {
      throw new UnsupportedOperationException();
   }

   public void registerCommands(Interp interp)
   {
      throw new UnsupportedOperationException();
   }
}
