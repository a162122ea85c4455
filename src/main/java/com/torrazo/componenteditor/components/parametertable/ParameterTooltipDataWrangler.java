package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterTooltipEdit;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the tooltip column. The cell text comes from a shared helper that is given the whole
 * descriptor, and an edited string becomes an undoable tooltip edit on the HDL profile, executed
 * by the editor tool.
 */
public class ParameterTooltipDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	private IEditorTool<ComponentModel> tool;
	
	public ParameterTooltipDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		// The text comes from ComponentEditorUtils rather than a descriptor getter, so the format
		// shown is decided by that helper.
		return ComponentEditorUtils.getTooltip(entry);
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		// Only String values produce an edit; the parameter is identified by its current name, and
		// other value types are ignored.
		if (value instanceof String) {
			String tooltip = (String)value;
			
			SetParameterTooltipEdit edit = new SetParameterTooltipEdit(tool.getModel().getHdlProfile(), entry.getName(), tooltip);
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
