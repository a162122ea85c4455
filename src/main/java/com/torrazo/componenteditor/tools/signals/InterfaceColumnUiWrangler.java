/*
 * Renders and edits the interface column. The renderer shows a connection point by its name. The
 * editor's combo box lists the profile's existing connection points, followed by one entry per
 * connection-point element class from the library when a library exists. The element-class entries
 * are shown in italics with the new-interface label, and picking one is what the data wrangler
 * treats as a request to create a new interface. The current value is selected by matching names.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComboBoxColumnTableCellRenderer;
import com.torrazo.componenteditor.util.ConnectionKitUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;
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

public class InterfaceColumnUiWrangler extends DefaultUiWrangler<LiveModuleClass, IPort> {

	@Override
	public TableCellRenderer getCellRenderer() {
		TableCellRenderer result = new ComboBoxColumnTableCellRenderer<LiveModuleClass, IPort>() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				if (value instanceof IConnectionPoint) {
					value = ((IConnectionPoint)value).getName();
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

			
		};
		return result;
	}

	@Override
	public TableCellEditor getCellEditor() {
		// Sets the renderer so that we can see the new interface entries in italics.
		final JComboBox comboBox = new JComboBox();
		// At most 20 items show before the dropdown scrolls.
		comboBox.setMaximumRowCount(20);
		// The renderer is installed once on the shared combo box, because it handles both item
		// kinds no matter which row is being edited.
		comboBox.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
				boolean useItalics = false;
				if (value instanceof IConnectionPoint) {
					value = ((IConnectionPoint)value).getName();
				}
				if (value instanceof IElementClass) {
					// The element class's display name is formatted into the localized
					// new-interface label. Only these entries get the italic font.
					value = MessageFormat.format(EditorStrings.NEW_INTERFACE_FORMAT.toString(), 
							((IElementClass<?>)value).getDisplayName());
					useItalics = true;
				}
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (useItalics) {
					comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
				}
				return comp;
	        }			
			
		});
		TableCellEditor editor = new DefaultCellEditor(comboBox) {

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				// The item list is rebuilt each time editing starts, so it reflects the profile's
				// current interfaces and the library's current element classes.
				JComboBox cb = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
				Vector<Object> items = new Vector<Object>();
				items.addAll(getColumnTableModel().getModel().getConnectionPoints());
				ILibrarian library = getColumnTableModel().getModel().getLibrary();
				// Without a library, only existing interfaces are offered, and no new interface
				// can be chosen.
				if (library != null) {
					List<IElementClass<IMutableConnectionPoint>> ecs = ConnectionKitUtils.getConnectionPointElementClasses(library);
					for (IElementClass<IMutableConnectionPoint> ec : ecs) {
						items.add(ec);
					}
				}

				DefaultComboBoxModel model = new DefaultComboBoxModel(items);
				cb.setModel(model);
				setComboBoxSelection(cb, value);
				return cb;
			}

			// The cell value may be a different object from the instances in the new list. For
			// that reason the first connection point in the profile with the same name replaces it
			// before selecting. For example, a port on "s0" selects the profile's connection point
			// named "s0".
			private void setComboBoxSelection(JComboBox cb, Object value) {
				// A value that is not a connection point, such as null, leaves the new model's
				// default selection, which is its first item.
				if (!(value instanceof IConnectionPoint)) {
					return;
				}
				IConnectionPoint oldCp = (IConnectionPoint)value;
				String oldName = oldCp.getName();
				// Search for a connection point with the same name
				if (oldName != null) {
					for (IMutableConnectionPoint cp : getColumnTableModel().getModel().getConnectionPoints()) {
						String newName = cp.getName();
						if ((newName != null) && (newName.equals(oldName))) {
							value = cp;
							break;
						}
					}
				}
				// If no name matched, the original object is passed. When the combo box cannot
				// find it in the list, it keeps the first item selected.
				cb.setSelectedItem(value);
			}

		};
		return editor;
	}

}
