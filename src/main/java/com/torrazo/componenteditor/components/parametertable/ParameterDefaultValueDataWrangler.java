package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterDefaultValueEdit;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the default-value column of the parameter table. A read shows the descriptor's default
 * value string, and a write becomes an undoable edit on the HDL profile, executed by the editor
 * tool so the change can be undone.
 */
public class ParameterDefaultValueDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	/**
	 * Gives access to the current component model and runs edits through undo; ParameterTable
	 * passes the same tool to every wrangler of its table.
	 */
	private IEditorTool<ComponentModel> tool;
	
	public ParameterDefaultValueDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		return entry.getDefaultValueString();
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		// Non-String values are dropped without an edit. The edit names the parameter by its
		// current name, not by its row.
		if (value instanceof String) {
			String defaultValue = (String)value;
			
			SetParameterDefaultValueEdit edit = new SetParameterDefaultValueEdit(tool.getModel().getHdlProfile(), entry.getName(), defaultValue);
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
