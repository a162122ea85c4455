/*
 * Renders and edits the direction column. The renderer shows each Direction as its display string
 * and paints the text red when the port's direction is not legal. The editor is one combo box.
 * Each time editing starts, its renderer and item list are rebuilt from the legal directions of
 * the row's port role. If no legal directions are known, all three directions are offered.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.util.ComboBoxColumnTableCellRenderer;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.IPort.Direction;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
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

public class DirectionColumnUiWrangler extends DefaultUiWrangler<LiveModuleClass, IPort> {

	@Override
	public TableCellRenderer getCellRenderer() {
		TableCellRenderer result = new ComboBoxColumnTableCellRenderer<LiveModuleClass, IPort>() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// The conversion happens before the call to super, so the combo-style renderer
				// receives the display text rather than the enum's own string.
				if (value instanceof Direction) {
					value = ComponentEditorUtils.getDirectionDisplayString((Direction) value);
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

			@Override
			protected void updateColors(JTable table, ColumnTableModel<LiveModuleClass, IPort> stm,
					boolean isSelected, int row, Component c, IPort port) {
				super.updateColors(table, stm, isSelected, row, c, port);
				// The colour is set after super.updateColors so it takes precedence. An illegal
				// direction shows red in both selected and unselected rows.
				Color color = isSelected ? table.getSelectionForeground() : table.getForeground();
				if (!ComponentEditorUtils.hasLegalDirection(port)) {
					color = Color.red;
				}
				c.setForeground(color);
			}
		};
		return result;
	}

	@Override
	public TableCellEditor getCellEditor() {
		// This single combo box serves every edit session of this editor. Its renderer, model and
		// selection are replaced on each call below.
		final JComboBox comboBox = new JComboBox();
		comboBox.setMaximumRowCount(20);
		TableCellEditor editor = new DefaultCellEditor(comboBox) {

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				JComboBox cb = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
				// The renderer converts list items the same way the cell renderer does, so the
				// dropdown and the cell show the same text.
				cb.setRenderer(new DefaultListCellRenderer() {

					@Override
					public Component getListCellRendererComponent(JList list, Object val, int index,
							boolean selected, boolean cellHasFocus) {
						if (val instanceof Direction) {
							Direction dir = (Direction)val;
							val = ComponentEditorUtils.getDirectionDisplayString(dir);
						}
						return super.getListCellRendererComponent(list, val, index, selected, cellHasFocus);
					}
					
				});
				// Only present the legal directions for this type.
				IPort port = getColumnTableModel().getRowEntry(row);
				// The descriptors come from the port's connection point. A port with no connection
				// point still passes its null connection point to the helper.
				List<IPortRoleDescriptor> legalPortRoles = ComponentEditorUtils.getPortRoleDescriptors( port.getConnectionPoint(), true);
				//use last port role with matching name
				IPortRoleDescriptor descriptor = null;
				// There is no break in this loop, so the last matching descriptor wins. For
				// example, if two descriptors share the role "data", the second one's directions
				// are offered.
				for (IPortRoleDescriptor d : legalPortRoles) {
					if (port.getRole().equals(d.getRole())) {
						descriptor = d;
					}
				}
				Vector<Object> directions = new Vector<Object>();
				if (descriptor != null) {
					directions.addAll(Arrays.asList(descriptor.getLegalDirections()));
				}
				// This fallback covers two cases: no descriptor matched the role, or the matching
				// descriptor listed no directions.
				if (directions.size() == 0) {
					// No legal directions known, so offer all of them.
					directions.add(Direction.Input);
					directions.add(Direction.Output);
					directions.add(Direction.Bidir);
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel(directions);
				cb.setModel(model);
				// A new DefaultComboBoxModel already selects its first item. If the current
				// direction is not in the list, the non-editable combo box ignores this call and
				// that first item stays selected.
				cb.setSelectedItem(value);
				return cb;
			}

		};
		return editor;
	}

}
