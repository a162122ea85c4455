package com.torrazo.ui.components.columntable;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a model object M: the rows are the entries that
 * {@link #createTableEntries()} makes from it, the columns are the given
 * {@link TableColumnInfo}s in order, and each cell is read, written and checked for
 * editability by its column's {@link IDataWrangler}.
 * @param <M> the model type
 * @param <E> the row entry type
 */
public abstract class ColumnTableModel<M, E> extends AbstractTableModel
{
   private static final long serialVersionUID = 1L;

   private final List<TableColumnInfo<M, E>> columnInfos;
   private final AtomicBoolean rebuildPending = new AtomicBoolean();
   private volatile M model;
   private List<E> entries;

   public ColumnTableModel(M model, List<TableColumnInfo<M, E>> columnInfos)
   {
      this.model = model;
      this.columnInfos = new ArrayList<TableColumnInfo<M, E>>(columnInfos);
      for (TableColumnInfo<M, E> info : this.columnInfos)
      {
         if (info.getUiWrangler() != null)
         {
            info.getUiWrangler().setColumnTableModel(this);
         }
      }
      entries = createTableEntries();
   }

   /**
    * Called when the model is set and on each rebuild, on the event thread (or the constructing
    * thread).
    * @return a new list of the row entries of the current model
    */
   protected abstract List<E> createTableEntries();

   public M getModel()
   {
      return model;
   }

   /**
    * Replaces the model and rebuilds the rows: at once on the event thread, otherwise as
    * {@link #rebuildTablePlease()} does.
    */
   public void setModel(M model)
   {
      this.model = model;
      if (EventQueue.isDispatchThread())
      {
         rebuildTable();
      }
      else
      {
         rebuildTablePlease();
      }
   }

   /**
    * Asks for the rows to be recreated from the model. May be called from any thread: the
    * rebuild runs later on the event thread, and requests made before it runs are served by one
    * rebuild. The columns stay as they are.
    */
   public void rebuildTablePlease()
   {
      if (rebuildPending.compareAndSet(false, true))
      {
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               rebuildPending.set(false);
               rebuildTable();
            }
         });
      }
   }

   private void rebuildTable()
   {
      entries = createTableEntries();
      fireTableDataChanged();
   }

   /** @return the row entries, in row order (a read-only view) */
   public List<E> getTableEntries()
   {
      return Collections.unmodifiableList(entries);
   }

   /** @return the entry of the row, or null when the row is out of range (such as -1) */
   public E getRowEntry(int row)
   {
      List<E> list = entries;
      return row >= 0 && row < list.size() ? list.get(row) : null;
   }

   List<TableColumnInfo<M, E>> getColumnInfos()
   {
      return columnInfos;
   }

   @Override
   public int getRowCount()
   {
      return entries.size();
   }

   @Override
   public int getColumnCount()
   {
      return columnInfos.size();
   }

   @Override
   public String getColumnName(int column)
   {
      return columnInfos.get(column).getDisplayName();
   }

   @Override
   public Class<?> getColumnClass(int column)
   {
      return columnInfos.get(column).getColumnClass();
   }

   @Override
   public Object getValueAt(int row, int column)
   {
      return columnInfos.get(column).getDataWrangler().getValue(this, getRowEntry(row));
   }

   @Override
   public void setValueAt(Object value, int row, int column)
   {
      columnInfos.get(column).getDataWrangler().setValue(this, row, column, getRowEntry(row), value);
   }

   @Override
   public boolean isCellEditable(int row, int column)
   {
      return columnInfos.get(column).getDataWrangler().isEditable(this, getRowEntry(row));
   }
}
