package com.torrazo.ui.components.columntable;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the cells of a {@link ColumnTable}. A subclass may supply its own component
 * through {@link #getRendererComponent}; otherwise Boolean values are drawn as a centred check
 * box (or radio button) and every other value as this label. The value is written into the
 * component by {@link #updateValue} and its colours are set by {@link #updateColors}, both of
 * which subclasses may extend.
 * @param <M> the table's model type
 * @param <E> the row entry type
 */
public class DefaultColumnTableCellRenderer<M, E> extends DefaultTableCellRenderer
{
   private static final long serialVersionUID = 1L;

   private final JCheckBox checkBox = createButton(new JCheckBox());
   private final JRadioButton radioButton = createButton(new JRadioButton());
   private boolean useRadioButtonForBoolean;

   private static <B extends AbstractButton> B createButton(B button)
   {
      button.setHorizontalAlignment(SwingConstants.CENTER);
      button.setOpaque(true);
      return button;
   }

   /** @param useRadioButton true draws Boolean values as radio buttons instead of check boxes */
   public void setUseRadioButtonForBoolean(boolean useRadioButton)
   {
      this.useRadioButtonForBoolean = useRadioButton;
   }

   @SuppressWarnings("unchecked")
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
         int column)
   {
      ColumnTableModel<M, E> ctm = (ColumnTableModel<M, E>) table.getModel();
      E entry = ctm.getRowEntry(row);
      boolean editable = table.isCellEditable(row, column);
      Component c = getRendererComponent(isSelected, editable);
      if (c == null && value instanceof Boolean)
      {
         c = useRadioButtonForBoolean ? radioButton : checkBox;
      }
      if (c == null)
      {
         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         c = this;
      }
      updateValue(c, value);
      updateColors(table, ctm, isSelected, row, c, entry);
      return c;
   }

   /**
    * @param isSelected whether the cell is selected
    * @param isEditable whether the cell is editable
    * @return the component to draw the cell with, or null for the default one; this returns null
    */
   protected Component getRendererComponent(boolean isSelected, boolean isEditable)
   {
      return null;
   }

   /**
    * Writes the value into the component: a label gets its text (empty for null), a button is
    * selected for Boolean.TRUE. Other components are left as they are.
    */
   protected void updateValue(Component c, Object value)
   {
      if (c instanceof JLabel)
      {
         ((JLabel) c).setText(value == null ? "" : value.toString());
      }
      else if (c instanceof AbstractButton)
      {
         ((AbstractButton) c).setSelected(Boolean.TRUE.equals(value));
      }
   }

   /** Sets the component's foreground and background from the table's (selection) colours. */
   protected void updateColors(JTable table, ColumnTableModel<M, E> stm, boolean isSelected, int row, Component c, E entry)
   {
      c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
   }
}
