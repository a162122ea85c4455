package com.torrazo.entityinterfaces;

import java.util.List;

/**
 * An interface of a module.
 */
public interface IConnectionPoint extends IElement
{
   /** @return the interface type without its direction, such as "avalon" */
   String getType();

   /** @return the ports in this interface */
   List<IPort> getPorts();

   /** @return the interface properties */
   List<IParameterDescriptor<?>> getParameterDescriptors();

   /**
    * @param paramName a property name
    * @return the property's current value as text
    */
   String getValueString(String paramName);

   /** @return the associated clock interface, or null */
   IConnectionPoint getAssociatedClockReset();
}
