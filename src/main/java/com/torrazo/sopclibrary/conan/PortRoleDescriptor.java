/*
 * Describes one port role of a connection-point class, with every value fixed at construction: the
 * role name, an optional inverted name, the allowed directions and widths, a status, whether the
 * role is required, and a description. ConanUtils builds one from each role line.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;

/**
 * A port role of a connection-point class.
 */
public class PortRoleDescriptor implements IPortRoleDescriptor
{
   private final String role;
   private final String roleInverted;
   /**
    * An empty array allows any direction.
    */
   private final IPort.Direction[] legalDirections;
   private final int[] legalWidths;
   private final EPortStatus status;
   private final boolean required;
   private final String description;

   public PortRoleDescriptor(String role, String roleInverted, IPort.Direction[] legalDirections, int[] legalWidths,
         EPortStatus status, boolean required, String description)
   {
      this.role = role;
      this.roleInverted = roleInverted;
      this.legalDirections = legalDirections;
      this.legalWidths = legalWidths;
      this.status = status;
      this.required = required;
      this.description = description;
   }

   @Override
   public String getRole()
   {
      return role;
   }

   @Override
   public String getRoleInverted()
   {
      return roleInverted;
   }

   @Override
   public String getDescription()
   {
      return description;
   }

   @Override
   public IPort.Direction[] getLegalDirections()
   {
      // Returns a clone, so callers cannot change the stored array; the arrays given to the
      // constructor are stored without a copy.
      return legalDirections.clone();
   }

   @Override
   public int[] getLegalWidths()
   {
      return legalWidths.clone();
   }

   @Override
   public EPortStatus getStatus()
   {
      return status;
   }

   /** @return true when an interface of this class needs a port with this role */
   public boolean isRequired()
   {
      return required;
   }
}
