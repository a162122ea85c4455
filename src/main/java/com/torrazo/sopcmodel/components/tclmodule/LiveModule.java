package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopclibrary.conan.ConnectionPoint;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of a component class: copies of the class's interfaces with their ports and
 * property values, and its own parameter values, which start at the parameters' defaults.
 * Changes made to an instance do not reach its class.
 */
public class LiveModule implements IModule
{
   private static final String EXPORT_INTERFACE_NAME = "export";

   private final LiveModuleClass elementClass;
   private final List<ConnectionPoint> connectionPoints = new ArrayList<ConnectionPoint>();
   private final List<Port> unassignedPorts = new ArrayList<Port>();
   private final Map<String, String> values = new LinkedHashMap<String, String>();
   private boolean autoExportPointsEnabled;
   private String name;

   LiveModule(LiveModuleClass elementClass)
   {
      this.elementClass = elementClass;
      this.name = elementClass.getName();
      Map<IConnectionPoint, ConnectionPoint> copies = new LinkedHashMap<IConnectionPoint, ConnectionPoint>();
      for (IMutableConnectionPoint point : elementClass.getConnectionPoints())
      {
         ConnectionPoint original = (ConnectionPoint) point;
         ConnectionPoint copy = (ConnectionPoint) original.getElementClass().newInstance();
         copy.setName(original.getName());
         for (IParameterDescriptor<?> pd : original.getParameterDescriptors())
         {
            copy.setValueString(pd.getName(), original.getValueString(pd.getName()));
         }
         copies.put(original, copy);
         connectionPoints.add(copy);
      }
      for (Map.Entry<IConnectionPoint, ConnectionPoint> entry : copies.entrySet())
      {
         IConnectionPoint clock = entry.getKey().getAssociatedClockReset();
         if (clock != null && copies.containsKey(clock))
         {
            entry.getValue().addAssociatedConnectionPoint(copies.get(clock));
         }
      }
      for (IPort port : elementClass.getPorts())
      {
         Port copy = new Port(port.getName(), port.getRole(), port.getDirection(), port.getWidth());
         copy.setVhdlWidthExpression(port.getVhdlWidthExpression());
         if (port.getConnectionPoint() == null)
         {
            unassignedPorts.add(copy);
         }
         else
         {
            copies.get(port.getConnectionPoint()).addPort(copy);
         }
      }
      for (ParameterDescriptor<?> pd : getParameterDescriptors())
      {
         values.put(pd.getName(), pd.getDefaultValueString());
      }
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public LiveModuleClass getElementClass()
   {
      return elementClass;
   }

   @Override
   public List<IConnectionPoint> getConnectionPoints()
   {
      return new ArrayList<IConnectionPoint>(getAllConnPoints());
   }

   /**
    * @return the instance's interfaces; with automatic export on, the ports that are in no
    *         interface are added in an exported conduit
    */
   public Collection<? extends IMutableConnectionPoint> getAllConnPoints()
   {
      List<ConnectionPoint> list = new ArrayList<ConnectionPoint>(connectionPoints);
      if (autoExportPointsEnabled && !unassignedPorts.isEmpty())
      {
         ConnectionPoint export = (ConnectionPoint) elementClass.findConnectionPointClass("conduit_end").newInstance();
         export.setName(EXPORT_INTERFACE_NAME);
         for (Port port : unassignedPorts)
         {
            export.addPort(new Port(port.getName(), "export", port.getDirection(), port.getWidth()));
         }
         list.add(export);
      }
      return list;
   }

   /** Sets whether the ports in no interface are exported through a conduit. */
   public void setAutoExportPointsEnabled(boolean enabled)
   {
      this.autoExportPointsEnabled = enabled;
   }

   /** @return the class's HDL parameters */
   public List<ParameterDescriptor<?>> getParameterDescriptors()
   {
      List<ParameterDescriptor<?>> list = new ArrayList<ParameterDescriptor<?>>();
      for (ParameterDescriptor<?> pd : elementClass.getParameterDescriptors())
      {
         list.add(pd);
      }
      return list;
   }

   /** @return the parameter's value in this instance, or null */
   public String getValueString(String parameterName)
   {
      return values.get(parameterName);
   }

   public void setValueString(String parameterName, String value)
   {
      values.put(parameterName, value);
   }

   /**
    * Adds an interface to this instance.
    * @param className such as "avalon_slave"
    * @return the new interface
    */
   public ConnectionPoint addInterface(String interfaceName, String className)
   {
      ConnectionPoint cp = (ConnectionPoint) elementClass.findConnectionPointClass(className).newInstance();
      cp.setName(interfaceName);
      connectionPoints.add(cp);
      return cp;
   }

   /** @return the instance's interface of that name, or null */
   public ConnectionPoint getInterface(String interfaceName)
   {
      for (ConnectionPoint cp : connectionPoints)
      {
         if (cp.getName().equals(interfaceName))
         {
            return cp;
         }
      }
      return null;
   }

   /**
    * Adds a port to an interface of this instance.
    * @return the new port
    * @throws IllegalArgumentException when there is no such interface
    */
   public Port addInterfacePort(String interfaceName, String portName, String role, IPort.Direction direction, int width)
   {
      ConnectionPoint cp = getInterface(interfaceName);
      if (cp == null)
      {
         throw new IllegalArgumentException("No interface " + interfaceName);
      }
      Port port = new Port(portName, role, direction, width);
      cp.addPort(port);
      return port;
   }

   /** An instance carries no extensions. */
   @Override
   public boolean hasExtension(Class<?> type)
   {
      return false;
   }

   @Override
   public <T> T getExtension(Class<T> type)
   {
      return null;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
