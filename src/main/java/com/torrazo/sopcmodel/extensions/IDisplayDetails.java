package com.torrazo.sopcmodel.extensions;

/**
 * Display details of an object.
 */
public interface IDisplayDetails
{
   /** @return the description, the tooltip of a parameter */
   String getDescription();
}
