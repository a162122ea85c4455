package com.torrazo.componenteditor.util;

import com.torrazo.ui.components.columntable.DefaultColumnTableCellRenderer;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 * Cell renderer that shows a combo box holding the cell's value when the cell is
 * selected and editable.
 **/
public class ComboBoxColumnTableCellRenderer<M, E> extends DefaultColumnTableCellRenderer<M, E> {

    /**
     * One combo box is reused for every selected, editable cell, so its contents are replaced on
     * each update.
     */
    private JComboBox comboBox;

    public ComboBoxColumnTableCellRenderer() {
        super();
        this.comboBox = new JComboBox();
    }

    /**
     * Returns the combo box used for rendering a selected, editable cell.
     * 
     * @param isSelected
     * @param isEditable
     * @return component to be used for rendering, or null.
     */
    protected Component getRendererComponent(boolean isSelected, boolean isEditable) {
        // Only a cell that is both selected and editable gets the combo box; every other cell gets
        // null.
        if (isSelected && isEditable) {
            return this.comboBox;
        }

        return null;
    }

    protected void updateValue(Component c, Object value) {
        super.updateValue(c, value);

        if (c instanceof JComboBox) {
            // There is only one value, remove everything else and readd it
            JComboBox b = (JComboBox) c;
            // Clearing first leaves the shared box holding only this cell's value, not values left
            // over from other cells.
            b.removeAllItems();
            b.addItem(value);

            // Now select the item
            b.setSelectedItem(value);
        }
    } // updateValue()

} // class ComboBoxColumnTableCellRenderer
