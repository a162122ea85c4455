package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopclibrary.conan.ConnectionPoint;
import com.torrazo.sopclibrary.conan.ConnectionPointClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.altNode.AltNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A module instance of a LegacyClass, with its interfaces translated from the PTF file's
 * MODULE_DEFAULTS:
 * <ul>
 * <li>each {@code SLAVE name} and {@code MASTER name} section becomes an interface named name,
 * of the class {@code <Bus_Type>_slave} or {@code <Bus_Type>_master} (Bus_Type from its
 * SYSTEM_BUILDER_INFO, avalon when absent or unknown); its SYSTEM_BUILDER_INFO assignments set
 * the interface properties whose names match, ignoring case and underscores
 * (Read_Latency sets readLatency);</li>
 * <li>each {@code PORT name} of a PORT_WIRING section (of a SLAVE, a MASTER or of
 * MODULE_DEFAULTS itself) becomes a port with its direction, width and, as its role, its type,
 * and goes to an interface chosen by the type: clk, reset and reset_n go to a clock_sink named
 * "clock_reset"; irq and irq_n of a slave (master) go to an interrupt_sender (interrupt_receiver)
 * named {@code <slave>_irq} whose associatedAddressablePoint is the slave; a role the slave or
 * master allows stays there; anything else (export, a module-level port) goes, with the role
 * export, to a conduit_end named "conduit_end".</li>
 * </ul>
 * The clock interface comes first, the conduit last; all other interfaces are associated with
 * the clock.
 */
class LegacyModule implements IModule
{
   private static final String CLOCK_INTERFACE_NAME = "clock_reset";
   private static final String CONDUIT_INTERFACE_NAME = "conduit_end";

   private final LegacyClass<?> elementClass;
   private final List<ConnectionPoint> interfaces = new ArrayList<ConnectionPoint>();
   private ConnectionPoint clock;
   private ConnectionPoint conduit;
   private String name;

   LegacyModule(LegacyClass<?> elementClass)
   {
      this.elementClass = elementClass;
      this.name = elementClass.getName();
      AltNode defaults = elementClass.getClassNode().getChild("MODULE_DEFAULTS");
      if (defaults == null)
      {
         return;
      }
      addPorts(defaults, null, null);
      for (AltNode section : defaults.getChildren())
      {
         if (section.getKind() != AltNode.SECTION)
         {
            continue;
         }
         if (section.getKey().equals("SLAVE"))
         {
            addInterface(section, "slave", "interrupt_sender");
         }
         else if (section.getKey().equals("MASTER"))
         {
            addInterface(section, "master", "interrupt_receiver");
         }
      }
      if (clock != null)
      {
         for (ConnectionPoint cp : interfaces)
         {
            cp.addAssociatedConnectionPoint(clock);
         }
      }
   }

   /** Adds the interface of a SLAVE or MASTER section, and its ports. */
   private void addInterface(AltNode section, String direction, String interruptClassName)
   {
      String busType = section.getValue("SYSTEM_BUILDER_INFO/Bus_Type", "avalon");
      ConnectionPointClass cpc = ConanUtils.getConnectionPointClass(busType + "_" + direction);
      if (cpc == null)
      {
         cpc = ConanUtils.getConnectionPointClass("avalon_" + direction);
      }
      ConnectionPoint cp = (ConnectionPoint) cpc.newInstance();
      if (section.getValue() != null && section.getValue().length() > 0)
      {
         cp.setName(section.getValue());
      }
      interfaces.add(cp);
      AltNode info = section.getChild("SYSTEM_BUILDER_INFO");
      if (info != null)
      {
         for (AltNode assignment : info.getChildren())
         {
            if (assignment.getKind() != AltNode.ASSIGN)
            {
               continue;
            }
            for (ParameterDescriptor<?> pd : cpc.getParameters())
            {
               if (simplify(pd.getName()).equals(simplify(assignment.getKey())))
               {
                  cp.setValueString(pd.getName(), assignment.getValue());
               }
            }
         }
      }
      addPorts(section, cp, interruptClassName);
   }

   /**
    * Adds the ports of the section's PORT_WIRING to cp, or to the clock, interrupt or conduit
    * interface their type calls for.
    * @param cp the slave or master interface, null for the module's own ports
    */
   private void addPorts(AltNode section, ConnectionPoint cp, String interruptClassName)
   {
      AltNode wiring = section.getChild("PORT_WIRING");
      if (wiring == null)
      {
         return;
      }
      ConnectionPoint interrupt = null;
      for (AltNode portNode : wiring.getChildren())
      {
         if (portNode.getKind() != AltNode.SECTION || !portNode.getKey().equals("PORT") || portNode.getValue() == null)
         {
            continue;
         }
         String type = portNode.getValue("type", "");
         int width = Math.max(1, AltString.stringToInt(portNode.getValue("width", "1")));
         Port port = new Port(portNode.getValue(), type, direction(portNode.getValue("direction", "")), width);
         if (type.equals("clk") || type.equals("reset") || type.equals("reset_n"))
         {
            if (clock == null)
            {
               clock = newInterface("clock_sink", CLOCK_INTERFACE_NAME);
            }
            clock.addPort(port);
         }
         else if (cp != null && (type.equals("irq") || type.equals("irq_n")))
         {
            if (interrupt == null)
            {
               interrupt = newInterface(interruptClassName, cp.getName() + "_irq");
               interrupt.setValueString("associatedAddressablePoint", cp.getName());
               interfaces.add(interrupt);
            }
            interrupt.addPort(port);
         }
         else if (cp != null && !type.equals("export")
               && ((ConnectionPointClass) cp.getElementClass()).getPortRoleDescriptor(type) != null)
         {
            cp.addPort(port);
         }
         else
         {
            if (conduit == null)
            {
               conduit = newInterface("conduit_end", CONDUIT_INTERFACE_NAME);
            }
            port.setRole("export");
            conduit.addPort(port);
         }
      }
   }

   private static ConnectionPoint newInterface(String className, String interfaceName)
   {
      ConnectionPoint cp = (ConnectionPoint) ConanUtils.getConnectionPointClass(className).newInstance();
      cp.setName(interfaceName);
      return cp;
   }

   /** @return the PTF direction ("input", "output", "inout" or "bidir") as a Direction, Input when unknown */
   private static IPort.Direction direction(String text)
   {
      switch (text.trim().toLowerCase())
      {
      case "output":
         return IPort.Direction.Output;
      case "inout":
      case "bidir":
         return IPort.Direction.Bidir;
      default:
         return IPort.Direction.Input;
      }
   }

   /** @return the name in lower case without underscores */
   private static String simplify(String name)
   {
      return name.replace("_", "").toLowerCase();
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
   public LegacyClass<?> getElementClass()
   {
      return elementClass;
   }

   /** @return the clock interface (if any), the slave, master and interrupt interfaces in file order, then the conduit (if any) */
   @Override
   public List<IConnectionPoint> getConnectionPoints()
   {
      List<IConnectionPoint> list = new ArrayList<IConnectionPoint>();
      if (clock != null)
      {
         list.add(clock);
      }
      list.addAll(interfaces);
      if (conduit != null)
      {
         list.add(conduit);
      }
      return list;
   }

   /** A legacy module carries no extensions. */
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
