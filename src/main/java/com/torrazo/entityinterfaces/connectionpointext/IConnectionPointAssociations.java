package com.torrazo.entityinterfaces.connectionpointext;

import com.torrazo.entityinterfaces.IConnectionPoint;

import java.util.Collection;

/**
 * The interfaces a connection point is associated with.
 */
public interface IConnectionPointAssociations
{
   /**
    * @param type an association type such as "clock"
    * @return the associated points of that type
    */
   Collection<IConnectionPoint> getAssociatedConnectionPoint(String type);
}
