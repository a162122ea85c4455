package com.torrazo.ui.components.columntable;

import java.util.ArrayList;
import java.util.List;

/**
 * A column table model over a list: the rows are a copy of the list's elements, taken when the
 * model is made and on each rebuild. Callers refill the same list and call
 * {@link #rebuildTablePlease()}.
 * @param <E> the row entry type
 */
public class ListTableModel<E> extends ColumnTableModel<List<E>, E>
{
   private static final long serialVersionUID = 1L;

   public ListTableModel(List<E> entries, List<TableColumnInfo<List<E>, E>> columnInfos)
   {
      super(entries, columnInfos);
   }

   @Override
   protected List<E> createTableEntries()
   {
      return new ArrayList<E>(getModel());
   }
}
