package com.torrazo.entityinterfaces;

/**
 * A signal of a module.
 */
public interface IPort
{
   /** Port directions. */
   enum Direction
   {
      Input, Output, Bidir
   }

   String getName();

   /** @return the role, never null */
   String getRole();

   Direction getDirection();

   /** @return the width, -1 when unknown */
   int getWidth();

   /** @return the interface holding the port, or null */
   IConnectionPoint getConnectionPoint();

   /** @return a width expression such as "WIDTH", or null when the width is numeric */
   String getVhdlWidthExpression();
}
