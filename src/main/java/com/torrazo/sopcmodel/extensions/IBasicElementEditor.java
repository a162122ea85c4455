package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.IElement;

import javax.swing.JComponent;

/**
 * An editor for the parameters of an element.
 */
public interface IBasicElementEditor
{
   JComponent getComponent();

   void setElement(IElement element);

   /** Called once when the element is no longer edited. */
   void editingFinished();
}
