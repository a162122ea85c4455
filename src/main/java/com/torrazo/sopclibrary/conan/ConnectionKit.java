/*
 * Pairs the two connection-point classes of one kind of connection and returns one of them by a
 * flag: true gives the start class, false the end class.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;

/**
 * A kind of connection with its start and end classes.
 */
public class ConnectionKit implements IConnectionKit
{
   private final ConnectionPointClass start;
   private final ConnectionPointClass end;

   public ConnectionKit(ConnectionPointClass start, ConnectionPointClass end)
   {
      this.start = start;
      this.end = end;
   }

   @Override
   public IElementClass<IMutableConnectionPoint> getConnectionPoint(boolean startPoint)
   {
      return startPoint ? start : end;
   }
}
