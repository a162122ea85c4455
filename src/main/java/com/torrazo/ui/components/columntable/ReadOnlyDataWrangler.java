package com.torrazo.ui.components.columntable;

/**
 * A data wrangler for a column whose cells cannot be edited; subclasses only supply the value.
 * @param <M> the table's model type
 * @param <E> the row entry type
 */
public abstract class ReadOnlyDataWrangler<M, E> implements IDataWrangler<M, E>
{
   /** Ignored: the column is read-only. */
   @Override
   public void setValue(ColumnTableModel<M, E> model, int row, int column, E entry, Object value)
   {
      // read-only column: nothing is written
   }

   /** @return false, always */
   @Override
   public boolean isEditable(ColumnTableModel<M, E> model, E entry)
   {
      return false;
   }
}
