package com.torrazo.entityinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;

/**
 * A connection point that can be changed.
 */
public interface IMutableConnectionPoint extends IConnectionPoint
{
   void addAssociatedConnectionPoint(IConnectionPoint point);

   /** @param point the point to detach; null is ignored */
   void removeAssociatedConnectionPoint(IConnectionPoint point);

   /**
    * Reports the interface's own problems.
    * @param logger receives the messages
    */
   void validate(IMessageLogger logger);
}
