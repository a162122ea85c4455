package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.IPort;

/**
 * A port role of an interface type.
 */
public interface IPortRoleDescriptor
{
   /** The status of a role. */
   enum EPortStatus
   {
      NORMAL, EXPERIMENTAL
   }

   String getRole();

   /** @return the active-low name of the role, or null */
   String getRoleInverted();

   String getDescription();

   /** @return the legal directions; empty means any */
   IPort.Direction[] getLegalDirections();

   /** @return every legal width */
   int[] getLegalWidths();

   EPortStatus getStatus();
}
