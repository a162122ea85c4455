package com.torrazo.entityinterfaces;

/**
 * Describes a parameter.
 * @param <T> the value type
 */
public interface IParameterDescriptor<T>
{
   String getName();

   /** @return true for computed parameters */
   boolean isDerived();

   /** @return true when the user may edit the parameter */
   boolean isEnabled();

   String getDefaultValueString();
}
