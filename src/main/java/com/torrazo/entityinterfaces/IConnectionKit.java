package com.torrazo.entityinterfaces;

/**
 * A kind of connection with its two ends.
 */
public interface IConnectionKit
{
   /**
    * @param start true for the start (master) end, false for the other end
    * @return the element class of that end
    */
   IElementClass<IMutableConnectionPoint> getConnectionPoint(boolean start);
}
