package com.torrazo.ui.components;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * A multiple-interval selection in which a plain click on a row toggles that row's selection
 * instead of replacing the selection, so several rows can be picked without modifier keys.
 * Ranges (shift-click, dragging across rows) replace the selection as usual. Within one mouse
 * gesture a row is toggled only once, so dragging inside the pressed row does not flicker.
 */
public class MultipleSelectionListSelectionModel extends DefaultListSelectionModel
{
   private static final long serialVersionUID = 1L;

   /** The row toggled during the current adjusting gesture, or -1. */
   private int toggledRow = -1;

   public MultipleSelectionListSelectionModel()
   {
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
   }

   @Override
   public void setSelectionInterval(int index0, int index1)
   {
      if (index0 != index1 || index0 < 0)
      {
         super.setSelectionInterval(index0, index1);
         return;
      }
      if (getValueIsAdjusting() && index0 == toggledRow)
         return;
      toggledRow = getValueIsAdjusting() ? index0 : -1;
      if (isSelectedIndex(index0))
         removeSelectionInterval(index0, index0);
      else
         addSelectionInterval(index0, index0);
   }

   @Override
   public void setValueIsAdjusting(boolean isAdjusting)
   {
      if (!isAdjusting)
         toggledRow = -1;
      super.setValueIsAdjusting(isAdjusting);
   }
}
