/*
 * Builds the parameter editor table with seven columns, added in this order: a fixed-width grip,
 * then name, value, editable, type, group and tooltip. Each column after the grip has a data
 * wrangler that reads from a ParameterDescriptor and, on edit, sends an undoable edit through the
 * editor tool. The parameter list is wrapped in a list-backed table model, one row per descriptor.
 */
package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.components.GripColumnInfo;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ListTableModel;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A ParameterTable is a ColumnTable for a list of parameters.
 * 
 */
public class ParameterTable extends ColumnTable<List<ParameterDescriptor>, ParameterDescriptor> {
	/**
	 * files holds the parameter descriptors and is passed unchanged to createTableModel as the
	 * table's rows.
	 */
	public ParameterTable(List<ParameterDescriptor> files, IEditorTool<ComponentModel> tool) {
		super(createTableModel(files, tool));
	}

	/**
	 * Must be static because it runs as the argument to the super call, before this instance
	 * exists.
	 */
	private static ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> createTableModel(
			List<ParameterDescriptor> parameters,
			IEditorTool<ComponentModel> tool) {
		List<TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>> columnInfos = new ArrayList<TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>>();

		columnInfos.add(new GripColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>());

		// Each column gives a key, header text from the resource strings, a preferred width, a
		// flag, an optional UI wrangler, a data wrangler and the value class; the widths here
		// range from 45 for editable to 120 for tooltip.
		columnInfos
				.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
						"name",
						EditorStrings.HDL_PARAMETER_NAME_COLUMN_NAME
								.toString(), 95, true, null,
						new ParameterNameDataWrangler(tool), String.class));
		columnInfos
				.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
						"value",
						EditorStrings.HDL_PARAMETER_VALUE_COLUMN_NAME
								.toString(), 80, true, null,
						new ParameterDefaultValueDataWrangler(tool), String.class));
		// Declared with Boolean.class, matching the Boolean that ParameterEditableDataWrangler
		// returns.
		columnInfos
		.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
				"editable",
				EditorStrings.HDL_PARAMETER_EDITABLE_COLUMN_NAME
						.toString(), 45, true, null,
				new ParameterEditableDataWrangler(tool), Boolean.class));
		// The only column with its own UI wrangler, which supplies the combo-box editor of VHDL
		// generic types and the renderer that turns them into text.
		columnInfos
		.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
				"type",
				EditorStrings.HDL_PARAMETER_TYPE_COLUMN_NAME
						.toString(), 65, true, new ParameterTypeUiWrangler(),
				new ParameterTypeDataWrangler(tool), Class.class));
		columnInfos
		.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
				"group",
				EditorStrings.HDL_PARAMETER_GROUP_COLUMN_NAME
						.toString(), 80, true, null,
				new ParameterGroupDataWrangler(tool), String.class));
		
		columnInfos
		.add(new TableColumnInfo<List<ParameterDescriptor>, ParameterDescriptor>(
				"tooltip",
				EditorStrings.HDL_PARAMETER_TOOLTIP_COLUMN_NAME
						.toString(), 120, true, null,
				new ParameterTooltipDataWrangler(tool), String.class));

		// All six editing wranglers received the same tool instance, so every edit lands on the
		// same model's HDL profile and undo history.
		return new ListTableModel<ParameterDescriptor>(parameters, columnInfos);
	}
}
