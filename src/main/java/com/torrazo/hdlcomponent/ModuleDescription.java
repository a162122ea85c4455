package com.torrazo.hdlcomponent;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A module or entity found by HDL analysis: its name, ports, parameters and libraries.
 */
public class ModuleDescription
{
   private final String moduleName;
   private final List<IPort> ports = new ArrayList<IPort>();
   private final List<ParameterDescriptor<?>> parameters = new ArrayList<ParameterDescriptor<?>>();
   private final List<String> libraries = new ArrayList<String>();

   public ModuleDescription(String moduleName)
   {
      this.moduleName = moduleName;
   }

   public String getModuleName()
   {
      return moduleName;
   }

   /** @return the HDL ports, in declaration order, attached to no interface */
   public List<IPort> getPorts()
   {
      return ports;
   }

   /** @return the HDL parameters or generics with their defaults, in declaration order */
   public List<ParameterDescriptor<?>> getParameters()
   {
      return parameters;
   }

   /** @return the HDL libraries the module uses */
   public List<String> getLibraries()
   {
      return libraries;
   }

   @Override
   public String toString()
   {
      return moduleName;
   }
}
