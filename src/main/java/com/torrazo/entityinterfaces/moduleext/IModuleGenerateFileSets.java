package com.torrazo.entityinterfaces.moduleext;

/**
 * The file sets a module generates.
 */
public interface IModuleGenerateFileSets
{
   /** What a file set is for. */
   enum EFilesetPurpose
   {
      SYNTH_VERILOG, SYNTH_VHDL, SIM_VHDL
   }
}
