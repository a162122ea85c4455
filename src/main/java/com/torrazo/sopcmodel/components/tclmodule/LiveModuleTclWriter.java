package com.torrazo.sopcmodel.components.tclmodule;

/**
 * Writes a component class as a _hw.tcl file.
 */
public class LiveModuleTclWriter
{
   public static String getTcl(LiveModuleClass cls, String componentDirAbsPath)
   {
      throw new UnsupportedOperationException();
   }
}
