package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.util.ComboBoxColumnTableCellRenderer;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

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

/**
 * Supplies the look and editing of the type column. The renderer shows each VHDL generic type as
 * text, and the editor is a combo box listing seven fixed types, which a list renderer also shows
 * as text. The editor rebuilds its combo model each time editing starts and preselects the cell's
 * current type, so the committed value is a VHDL generic type object that
 * ParameterTypeDataWrangler accepts.
 */
public class ParameterTypeUiWrangler extends
		DefaultUiWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	@Override
	public TableCellRenderer getCellRenderer() {
		return new ComboBoxColumnTableCellRenderer<List<ParameterDescriptor>, ParameterDescriptor>() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				
				// Converts only the display value; the stored type is untouched.
				if (value instanceof IParameterHDLType.VHDLGenericType) {
					value = ComponentEditorUtils.getTypeString(((IParameterHDLType.VHDLGenericType)value));
				}
				// A cell with no type is displayed as "string", which changes only the text and
				// not the stored value.
				if (value == null) {
					value = "string";
				}
				
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		};
	}

	@Override
	public TableCellEditor getCellEditor() {
		JComboBox comboBox = new JComboBox();
		// Twenty visible rows is more than the seven types, so the popup lists every type without
		// scrolling.
		comboBox.setMaximumRowCount(20);
		// Without this renderer, the popup would show each type's toString instead of the text
		// from getTypeString.
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				
				if (value instanceof IParameterHDLType.VHDLGenericType) {
					value = ComponentEditorUtils.getTypeString(((IParameterHDLType.VHDLGenericType)value));
				}
				return super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
			}
		});

		TableCellEditor editor = new DefaultCellEditor(comboBox) {
			@SuppressWarnings("unchecked")
			@Override
			public Component getTableCellEditorComponent(JTable table,
					Object value,
					boolean isSelected, int row, int column) {
				// The parent call prepares the combo for this value; the model is then replaced,
				// so the selection is set again below.
				JComboBox cb = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
				Vector<Object> items = new Vector<Object>();
				
				// The order of this array is the order in which the types appear in the popup.
				IParameterHDLType.VHDLGenericType[] types = {
						IParameterHDLType.VHDLGenericType.STRING,
						IParameterHDLType.VHDLGenericType.INTEGER,
						IParameterHDLType.VHDLGenericType.BOOLEAN,
						IParameterHDLType.VHDLGenericType.STD_LOGIC,
						IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR,
						IParameterHDLType.VHDLGenericType.NATURAL,
						IParameterHDLType.VHDLGenericType.POSITIVE,
				    };
				items.addAll(Arrays.asList(types));
				
				
				// A fresh model for each edit means items and selection from a previous edit do
				// not carry over.
				DefaultComboBoxModel model = new DefaultComboBoxModel(items);
				cb.setModel(model);
				// Selects the cell's current type in the new model, so committing without a change
				// returns that same type.
				cb.setSelectedItem(value);
				return cb;
			}
		};
		return editor;
	}
}
