/*
 * One interface of a component, created from a connection-point class. It starts with the class's
 * name and with one value per class parameter at its default. It then holds the ports added to it,
 * the interfaces associated with it, and property values that can change only for parameters the
 * class declares. Value changes and association changes are sent to registered listeners through a
 * PropertyChangeSupport. validate checks the ports against the class's port roles and sends each
 * problem to the given logger as an error message.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.connectionpointext.IConnectionPointAssociations;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.sopcmodel.util.Port;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An interface of a component: its ports, its property values and the interfaces it is
 * associated with. Changes of properties and associations are sent to its change listeners.
 */
public class ConnectionPoint implements IMutableConnectionPoint, IConnectionPointAssociations, IElementGeneratePTF
{
   private final ConnectionPointClass elementClass;
   private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
   /**
    * Copy-on-write lists let getPorts, validate and the association lookups iterate while ports or
    * associations change on other threads.
    */
   private final List<IPort> ports = new CopyOnWriteArrayList<IPort>();
   private final List<IConnectionPoint> associations = new CopyOnWriteArrayList<IConnectionPoint>();
   /**
    * Insertion-ordered and keyed by the class's parameter names. The key set is fixed here,
    * because setValueString never adds a key; the map is guarded by this object's lock.
    */
   private final Map<String, String> values = new LinkedHashMap<String, String>();
   private String name;

   ConnectionPoint(ConnectionPointClass elementClass)
   {
      this.elementClass = elementClass;
      // A new interface takes its class's name; LiveModule renames the copies it makes.
      this.name = elementClass.getName();
      for (ParameterDescriptor<?> pd : elementClass.getParameters())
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
   public IElementClass<?> getElementClass()
   {
      return elementClass;
   }

   @Override
   public String getType()
   {
      return elementClass.getType();
   }

   @Override
   public List<IPort> getPorts()
   {
      return new ArrayList<IPort>(ports);
   }

   /** Adds a port to this interface and points the port at it. */
   public void addPort(Port port)
   {
      // A port that is already held is not added a second time, but it is still pointed back at
      // this interface.
      if (!ports.contains(port))
      {
         ports.add(port);
      }
      port.setConnectionPoint(this);
   }

   /** Takes a port out of this interface. */
   public void removePort(Port port)
   {
      ports.remove(port);
      // The port's back-reference is cleared only while it still points here, so a port that has
      // already moved to another interface keeps its new owner.
      if (port.getConnectionPoint() == this)
      {
         port.setConnectionPoint(null);
      }
   }

   @Override
   public List<IParameterDescriptor<?>> getParameterDescriptors()
   {
      return new ArrayList<IParameterDescriptor<?>>(elementClass.getParameters());
   }

   @Override
   public synchronized String getValueString(String paramName)
   {
      return values.get(paramName);
   }

   /**
    * Sets a property value; names the class does not have are ignored.
    * @param paramName the property
    * @param value its new value as text
    */
   public void setValueString(String paramName, String value)
   {
      String old;
      synchronized (this)
      {
         // A name that is not a class parameter is dropped without firing an event.
         if (!values.containsKey(paramName))
         {
            return;
         }
         old = values.put(paramName, value);
      }
      // Fired outside the lock, so listeners do not run while it is held; PropertyChangeSupport
      // sends nothing when the old and new values are equal and non-null.
      changeSupport.firePropertyChange(paramName, old, value);
   }

   @Override
   public IConnectionPoint getAssociatedClockReset()
   {
      for (IConnectionPoint point : associations)
      {
         // Returns the first associated interface of type "clock". For example, a class named
         // clock_sink has the type clock.
         if ("clock".equals(point.getType()))
         {
            return point;
         }
      }
      return null;
   }

   @Override
   public Collection<IConnectionPoint> getAssociatedConnectionPoint(String type)
   {
      List<IConnectionPoint> list = new ArrayList<IConnectionPoint>();
      for (IConnectionPoint point : associations)
      {
         if (point.getType().equals(type))
         {
            list.add(point);
         }
      }
      return list;
   }

   @Override
   public void addAssociatedConnectionPoint(IConnectionPoint point)
   {
      if (point == null || associations.contains(point))
      {
         return;
      }
      associations.add(point);
      // Both add and remove use the property name "associations": an add has a null old value, and
      // a remove has a null new value.
      changeSupport.firePropertyChange("associations", null, point);
   }

   @Override
   public void removeAssociatedConnectionPoint(IConnectionPoint point)
   {
      if (point != null && associations.remove(point))
      {
         changeSupport.firePropertyChange("associations", point, null);
      }
   }

   public void addChangeListener(PropertyChangeListener listener)
   {
      changeSupport.addPropertyChangeListener(listener);
   }

   public void removeChangeListener(PropertyChangeListener listener)
   {
      changeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Reports ports whose role or direction the interface type does not allow, roles used twice,
    * and required roles that no port has.
    */
   @Override
   public void validate(IMessageLogger logger)
   {
      List<String> seen = new ArrayList<String>();
      for (IPort port : ports)
      {
         // The lookup also matches a role's inverted name, so a port named by either role name is
         // accepted.
         PortRoleDescriptor role = elementClass.getPortRoleDescriptor(port.getRole());
         if (role == null)
         {
            error(logger, "Signal " + port.getName() + " has the type " + port.getRole() + ", which an interface of type "
                  + elementClass.getName() + " does not allow.");
            continue;
         }
         List<IPort.Direction> directions = Arrays.asList(role.getLegalDirections());
         // An empty list of legal directions, as parsed from "any", allows every direction.
         if (!directions.isEmpty() && !directions.contains(port.getDirection()))
         {
            error(logger, "Signal " + port.getName() + " of type " + port.getRole() + " must have the direction "
                  + directions + ".");
         }
         // Ports are recorded under the role's main name, so a port using the inverted name counts
         // as the same role. Only "export" may repeat; each further use of any other role is
         // reported once.
         if (seen.contains(role.getRole()) && !"export".equals(role.getRole()))
         {
            error(logger, "Interface " + name + " has more than one signal of type " + role.getRole() + ".");
         }
         seen.add(role.getRole());
      }
      for (IPortRoleDescriptor d : elementClass.getPortRoleDescriptors())
      {
         // The cast holds because ConnectionPointClass only stores PortRoleDescriptor objects. A
         // required role that no port matched, either directly or by its inverted name, is
         // reported.
         if (((PortRoleDescriptor) d).isRequired() && !seen.contains(d.getRole()))
         {
            error(logger, "Interface " + name + " needs a signal of type " + d.getRole() + ".");
         }
      }
   }

   private void error(IMessageLogger logger, String text)
   {
      Message message = Message.create(EMessageID.Other);
      message.setLevel(EMessageLevel.Error);
      message.setObject(this);
      message.setObjectName(name);
      message.setProblemDescription(text);
      logger.receiveMessage(message);
   }

   @Override
   public boolean hasExtension(Class<?> type)
   {
      // Offers only the two extension interfaces this class implements; getExtension returns this
      // object cast to the asked one.
      return type == IConnectionPointAssociations.class || type == IElementGeneratePTF.class;
   }

   @Override
   public <T> T getExtension(Class<T> type)
   {
      return hasExtension(type) ? type.cast(this) : null;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
