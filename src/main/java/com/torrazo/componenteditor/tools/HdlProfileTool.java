/*
 * Base for tools that must follow the model's current HDL profile. Setting a model calls
 * registerHdlProfileChangeListener once at once. It also adds a model listener that calls the same
 * method again each time the HDL_PROFILE property changes. Each call to setModel adds one more
 * such listener to the model it is given.
 */
package com.torrazo.componenteditor.tools;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.ui.app.base.AbstractEditorTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A tool for dealing with the hdlProfile.
 * 
 */
public abstract class HdlProfileTool extends AbstractEditorTool<ComponentModel> {

   public HdlProfileTool(String name) {
      super(name);
   }
   
   /**
    * Registers change listeners on the newly set model.
    */
   @Override
   public void setModel(ComponentModel model) {
      super.setModel(model);
      registerChangeListeners(model);
   }
   
   protected void registerChangeListeners(ComponentModel model) {
      model.addChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(ComponentModel.HDL_PROFILE)) {
               registerHdlProfileChangeListener();
            }
         }
      });
      registerHdlProfileChangeListener();
   }
   
   abstract protected void registerHdlProfileChangeListener();
}
