package com.torrazo.ui.components.columntable;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table over a {@link ColumnTableModel}. Whenever its model is set, the columns are made from
 * the model's {@link TableColumnInfo}s (widths, and the renderer and editor of the column's ui
 * wrangler), and a click on a column header runs that column's click action. View rows are model
 * rows: no row sorter is installed. The selected entries stay selected when the rows are rebuilt,
 * so an edit applied to several selected rows leaves them selected. While there are no rows, the
 * empty-table message is painted in the visible area.
 * @param <M> the model type
 * @param <E> the row entry type
 */
public class ColumnTable<M, E> extends JTable
{
   private static final long serialVersionUID = 1L;

   private String emptyTableMessage;
   /** The entries the rows showed before the last model event; set by tableChanged. */
   private List<E> shownEntries;

   public ColumnTable(ColumnTableModel<M, E> model)
   {
      super(model);
      getTableHeader().addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent e)
         {
            if (!SwingUtilities.isLeftMouseButton(e))
            {
               return;
            }
            int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
            if (viewColumn < 0)
            {
               return;
            }
            Runnable action = getColumnTableModel().getColumnInfos().get(convertColumnIndexToModel(viewColumn))
                  .getColumnClickAction();
            if (action != null)
            {
               action.run();
            }
         }
      });
   }

   @SuppressWarnings("unchecked")
   public ColumnTableModel<M, E> getColumnTableModel()
   {
      return (ColumnTableModel<M, E>) getModel();
   }

   /** @return a new list of the entries of the selected rows, in row order */
   public List<E> getSelectedEntries()
   {
      List<E> list = new ArrayList<E>();
      for (int row : getSelectedRows())
      {
         E entry = getColumnTableModel().getRowEntry(row);
         if (entry != null)
         {
            list.add(entry);
         }
      }
      return list;
   }

   /** @param message the text painted in the table's visible area while it has no rows, or null */
   public void setEmptyTableMessage(String message)
   {
      this.emptyTableMessage = message;
      repaint();
   }

   /** Makes the columns from the model's column infos (called by JTable whenever the model is set). */
   @Override
   public void createDefaultColumnsFromModel()
   {
      TableColumnModel columns = getColumnModel();
      while (columns.getColumnCount() > 0)
      {
         columns.removeColumn(columns.getColumn(0));
      }
      List<TableColumnInfo<M, E>> infos = getColumnTableModel().getColumnInfos();
      for (int i = 0; i < infos.size(); i++)
      {
         TableColumnInfo<M, E> info = infos.get(i);
         if (!info.isVisible())
         {
            continue;
         }
         TableColumn column = new TableColumn(i);
         column.setHeaderValue(info.getDisplayName());
         column.setMinWidth(info.getMinWidth());
         column.setMaxWidth(info.getMaxWidth());
         column.setPreferredWidth(info.getPreferredWidth());
         column.setWidth(info.getPreferredWidth());
         if (info.getUiWrangler() != null)
         {
            column.setCellRenderer(info.getUiWrangler().getCellRenderer());
            column.setCellEditor(info.getUiWrangler().getCellEditor());
         }
         columns.addColumn(column);
      }
   }

   /** Selects again, after a rebuild of all rows, the rows whose entries were selected before. */
   @Override
   public void tableChanged(TableModelEvent e)
   {
      List<E> selected = new ArrayList<E>();
      if (shownEntries != null && e.getFirstRow() == 0 && e.getLastRow() == Integer.MAX_VALUE)
      {
         for (int row : getSelectedRows())
         {
            if (row < shownEntries.size())
            {
               selected.add(shownEntries.get(row));
            }
         }
      }
      super.tableChanged(e);
      shownEntries = getColumnTableModel().getTableEntries();
      if (selected.isEmpty())
      {
         return;
      }
      ListSelectionModel selection = getSelectionModel();
      selection.setValueIsAdjusting(true);
      for (int row = 0; row < shownEntries.size(); row++)
      {
         if (selected.contains(shownEntries.get(row)))
         {
            selection.addSelectionInterval(row, row);
         }
      }
      selection.setValueIsAdjusting(false);
   }

   /**
    * A click into a cell of a selected row that starts editing it leaves the selection as it is,
    * so the edit can apply to all selected rows.
    */
   @Override
   public void changeSelection(int row, int column, boolean toggle, boolean extend)
   {
      if (!toggle && !extend && isEditing() && getEditingRow() == row && isRowSelected(row))
      {
         return;
      }
      super.changeSelection(row, column, toggle, extend);
   }

   /** An editor stopped with the cell's value unchanged makes no edit. */
   @Override
   public void editingStopped(ChangeEvent e)
   {
      TableCellEditor editor = getCellEditor();
      if (editor != null && String.valueOf(editor.getCellEditorValue()).equals(String.valueOf(getValueAt(editingRow, editingColumn))))
      {
         removeEditor();
         return;
      }
      super.editingStopped(e);
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      if (emptyTableMessage == null || getRowCount() > 0)
      {
         return;
      }
      Rectangle area = getParent() instanceof JViewport ? ((JViewport) getParent()).getViewRect() : getVisibleRect();
      Insets insets = getInsets();
      g.setColor(getForeground());
      g.setFont(getFont());
      g.drawString(emptyTableMessage, area.x + insets.left + 6, area.y + insets.top + g.getFontMetrics().getAscent() + 6);
   }

   /** Fills the viewport's height while there are no rows, so the message has room. */
   @Override
   public boolean getScrollableTracksViewportHeight()
   {
      return getRowCount() == 0 && getParent() instanceof JViewport || super.getScrollableTracksViewportHeight();
   }
}
