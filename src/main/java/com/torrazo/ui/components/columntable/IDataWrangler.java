package com.torrazo.ui.components.columntable;

/**
 * Reads and writes the value of one column for a row entry.
 * @param <M> the table's model type
 * @param <E> the row entry type
 */
public interface IDataWrangler<M, E>
{
   Object getValue(ColumnTableModel<M, E> model, E entry);

   void setValue(ColumnTableModel<M, E> model, int row, int column, E entry, Object value);

   boolean isEditable(ColumnTableModel<M, E> model, E entry);
}
