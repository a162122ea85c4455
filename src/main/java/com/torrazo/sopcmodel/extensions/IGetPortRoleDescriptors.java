package com.torrazo.sopcmodel.extensions;

import java.util.List;

/**
 * The port roles of a connection-point class.
 */
public interface IGetPortRoleDescriptors
{
   List<IPortRoleDescriptor> getPortRoleDescriptors();
}
