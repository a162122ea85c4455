/*
 * Renders and edits the top-level column as radio buttons. The renderer is a
 * DefaultColumnTableCellRenderer set to draw Boolean values as radio buttons. The editor is one
 * shared JRadioButton that ends editing as soon as it is clicked, so the table at once passes the
 * new value to the column's data wrangler.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.DefaultColumnTableCellRenderer;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * UI Wrangler for top level file column of table.
 *
 */
public class TopLevelFileUiWrangler extends DefaultUiWrangler<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>
{
    public TopLevelFileUiWrangler()
    {
        super();

        DefaultColumnTableCellRenderer<LiveModuleClass, IPort> renderer = new DefaultColumnTableCellRenderer<LiveModuleClass, IPort>();
        // Booleans in this column are drawn as radio buttons instead of check boxes.
        renderer.setUseRadioButtonForBoolean(true);
        setCellRenderer(renderer);

        setCellEditor(new RadioButtonEditor());
    }


    /**
     * One editor instance is reused across rows; each call to getTableCellEditorComponent sets the
     * single button to that cell's value.
     */
    private static class RadioButtonEditor extends AbstractCellEditor implements TableCellEditor
    {
        private JRadioButton theRadioButton = new JRadioButton();


        public RadioButtonEditor()
        {
            // Ending the edit on the click commits the new state without the user leaving the
            // cell.
            theRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    fireEditingStopped();
                }
            });
        }


        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col)
        {
            theRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
            Boolean lValueAsBoolean = (Boolean)value;
            // the value is null for files not used in synthesis
            theRadioButton.setSelected(lValueAsBoolean != null && lValueAsBoolean);
            return theRadioButton;
        }


        public Object getCellEditorValue()
        {
            // Returns the button's state after the click, so clicking an unselected cell yields
            // true and makes that row's file the top-level file.
            return new Boolean(theRadioButton.isSelected());
        }

    }

}
