package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterEditableEdit;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the editable check-box column of the parameter table. The cell shows the descriptor's
 * enabled flag, and a toggled Boolean becomes an undoable edit on the HDL profile, executed by the
 * editor tool.
 */
public class ParameterEditableDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	private IEditorTool<ComponentModel> tool;
	
	public ParameterEditableDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		// The Boolean returned here matches the Boolean class that ParameterTable declares for
		// this column.
		return entry.isEnabled();
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		// Only Boolean values are accepted; anything else, including null, is ignored and no edit
		// is made.
		if (value instanceof Boolean) {
			SetParameterEditableEdit edit = new SetParameterEditableEdit(tool.getModel().getHdlProfile(), entry.getName(), (Boolean)value);
			tool.executeUndoableEdit(edit);
		}
	}

	@Override
	public boolean isEditable(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		return true;
	}
}
