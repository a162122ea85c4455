package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.sopcmodel.extensions.IGetPortRoleDescriptors;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One end of a connection kit, such as avalon_slave: its port roles and its interface
 * properties. Its name is {@code <type>_<direction>}.
 */
public class ConnectionPointClass implements IElementClass<IMutableConnectionPoint>, IGetPortRoleDescriptors
{
   private final String name;
   private final String displayName;
   private final List<IPortRoleDescriptor> roles = new ArrayList<IPortRoleDescriptor>();
   private final List<ParameterDescriptor<?>> parameters = new ArrayList<ParameterDescriptor<?>>();

   public ConnectionPointClass(String name, String displayName)
   {
      this.name = name;
      this.displayName = displayName;
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public String getDisplayName()
   {
      return displayName;
   }

   /** @return the type, the name without its last "_direction" */
   public String getType()
   {
      return name.replaceAll("_[^_]*$", "");
   }

   @Override
   public IMutableConnectionPoint newInstance()
   {
      return new ConnectionPoint(this);
   }

   @Override
   public List<IPortRoleDescriptor> getPortRoleDescriptors()
   {
      return Collections.unmodifiableList(roles);
   }

   /**
    * @param role a role name or its inverted name
    * @return the role's descriptor, or null
    */
   public PortRoleDescriptor getPortRoleDescriptor(String role)
   {
      for (IPortRoleDescriptor d : roles)
      {
         if (d.getRole().equals(role) || role.equals(d.getRoleInverted()))
         {
            return (PortRoleDescriptor) d;
         }
      }
      return null;
   }

   void addPortRole(PortRoleDescriptor role)
   {
      roles.add(role);
   }

   /** @return the interface properties, with their default values */
   public List<ParameterDescriptor<?>> getParameters()
   {
      return Collections.unmodifiableList(parameters);
   }

   void addParameter(ParameterDescriptor<?> parameter)
   {
      parameters.add(parameter);
   }

   @Override
   public boolean hasExtension(Class<?> type)
   {
      return type == IGetPortRoleDescriptors.class;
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
