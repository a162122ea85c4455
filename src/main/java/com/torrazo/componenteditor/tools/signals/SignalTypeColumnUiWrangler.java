/*
 * Supplies the cell renderer and cell editor for the role column of a port table. The renderer
 * keeps the base colouring but paints the text red whenever ComponentEditorUtils.hasLegalRole
 * rejects the row's port. The editor is one combo box whose item list is rebuilt on every edit
 * from the role descriptors of the edited port's connection point, plus each differing inverted
 * role and the port's current role. The combo's list renderer shows descriptor items by their
 * description and passes any other item through unchanged.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.util.ComboBoxColumnTableCellRenderer;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SignalTypeColumnUiWrangler extends DefaultUiWrangler<LiveModuleClass, IPort>
{

    public SignalTypeColumnUiWrangler()
    {
    }

    @Override
    public TableCellRenderer getCellRenderer()
    {
        return new ComboBoxColumnTableCellRenderer<LiveModuleClass, IPort>()
        {

            @Override
            protected void updateColors(JTable table, ColumnTableModel<LiveModuleClass, IPort> stm, boolean isSelected, int row, Component c, IPort port)
            {
                // The base colours are applied first, so the foreground set below is the last word
                // for this cell.
                super.updateColors(table, stm, isSelected, row, c, port);

                // The colour follows the selection state, and red overrides both the selected and
                // unselected colour for a port whose role is not legal.
                Color color = (isSelected ? table.getSelectionForeground() : table.getForeground());
                if (!ComponentEditorUtils.hasLegalRole(port))
                    color = Color.red;

                c.setForeground(color);
            }

        };
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public TableCellEditor getCellEditor()
    {
        // This single combo box is reused for every edit of this column by this editor, so its
        // renderer and model are replaced on each call below.
        JComboBox comboBox = new JComboBox();
        // Up to 20 roles are visible before the popup list scrolls.
        comboBox.setMaximumRowCount(20);
        TableCellEditor editor = new DefaultCellEditor(comboBox)
        {
            public Component getTableCellEditorComponent(JTable table, Object value,
                    boolean isSelected, int row, int column)
            {
                // The superclass returns the same combo box created above, already set up as the
                // editor component for this cell.
                JComboBox cb = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);

                // Must override the default list cell renderer to make use of the description
                cb.setRenderer(new DefaultListCellRenderer()
                {

                    @Override
                    public Component getListCellRendererComponent(JList list, Object val, int index, boolean selected, boolean cellHasFocus)
                    {
                        if (val instanceof IPortRoleDescriptor)
                            val = ((IPortRoleDescriptor) val).getDescription();
                        return super.getListCellRendererComponent(list, val, index, selected, cellHasFocus);
                    }

                });

                Vector<Object> roles = new Vector<Object>();
                // The port comes from the column table model for the row being edited, so the list
                // is built fresh for that port each time editing starts.
                IPort port = getColumnTableModel().getRowEntry(row);

                // Might as well add all of the legal port roles for this connection point.
                List<IPortRoleDescriptor> legalPortRoles = ComponentEditorUtils.getPortRoleDescriptors(port.getConnectionPoint(), false);

                for (IPortRoleDescriptor descriptor : legalPortRoles)
                {
                    // Handle normal first
                    String role = descriptor.getRole();
                    roles.add(role);

                    // Add the inverted role too, if there is one and it differs
                    String role_n = descriptor.getRoleInverted();
                    // For a descriptor with role a and inverted role a_n, both entries are added;
                    // when the inverted role is null or equal to the role, only a is added.
                    if (role_n != null && !role.equals(role_n))
                        roles.add(role_n);
                }

                // Keep the current role selectable even if it is not a legal one
                if (!roles.contains(port.getRole()))
                    roles.add(port.getRole());

                // The item order is the legal roles in descriptor order, each followed by its
                // inverted form, with an out-of-list current role last.
                DefaultComboBoxModel model = new DefaultComboBoxModel(roles);
                cb.setModel(model);
                // The cell's current value is preselected, so closing the editor without choosing
                // keeps that value.
                cb.setSelectedItem(value);

                return cb;
            }
        };
        return editor;
    }

}
