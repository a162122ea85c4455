package com.torrazo.ui.components.columntable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Supplies the renderer and editor of a column. Subclasses override the getters or set them;
 * null means the table's default for the column class. The owning table model is handed in by
 * {@link ColumnTableModel}, so cell editors can reach it through {@link #getColumnTableModel()}.
 * @param <M> the table's model type
 * @param <E> the row entry type
 */
public class DefaultUiWrangler<M, E>
{
   private TableCellRenderer cellRenderer;
   private TableCellEditor cellEditor;
   private ColumnTableModel<M, E> columnTableModel;

   /** @return the renderer set with setCellRenderer, or null */
   public TableCellRenderer getCellRenderer()
   {
      return cellRenderer;
   }

   public void setCellRenderer(TableCellRenderer renderer)
   {
      this.cellRenderer = renderer;
   }

   /** @return the editor set with setCellEditor, or null */
   public TableCellEditor getCellEditor()
   {
      return cellEditor;
   }

   public void setCellEditor(TableCellEditor editor)
   {
      this.cellEditor = editor;
   }

   /** @return the table model whose column uses this wrangler */
   public ColumnTableModel<M, E> getColumnTableModel()
   {
      return columnTableModel;
   }

   void setColumnTableModel(ColumnTableModel<M, E> model)
   {
      this.columnTableModel = model;
   }
}
