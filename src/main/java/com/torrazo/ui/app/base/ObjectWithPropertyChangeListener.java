package com.torrazo.ui.app.base;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean base class that tells its listeners about property changes. Events are delivered
 * synchronously on the thread that makes the change; no event is sent when the old and the new
 * value are equal and non-null.
 */
public class ObjectWithPropertyChangeListener
{
   private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   public void addChangeListener(PropertyChangeListener listener)
   {
      changeSupport.addPropertyChangeListener(listener);
   }

   /**
    * Tells every listener that a property changed; the event's source is this object.
    */
   protected void fireChange(String property, Object oldValue, Object newValue)
   {
      changeSupport.firePropertyChange(property, oldValue, newValue);
   }
}
