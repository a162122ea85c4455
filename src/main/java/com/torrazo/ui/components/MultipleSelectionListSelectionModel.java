package com.torrazo.ui.components;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * A multiple-interval selection: a click selects its row alone, a Ctrl+click adds or removes a
 * row and a Shift+click or a drag selects a range, as in any table. (A click that starts editing
 * a cell of a selected row keeps the selection: see ColumnTable.changeSelection.)
 */
public class MultipleSelectionListSelectionModel extends DefaultListSelectionModel
{
   private static final long serialVersionUID = 1L;

   public MultipleSelectionListSelectionModel()
   {
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
   }
}
