package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterGroupEdit;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the group column. Unlike the descriptor-based wranglers, it reads the group from the HDL
 * profile by parameter name. A new group name is written as an undoable edit that the editor tool
 * executes.
 */
public class ParameterGroupDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	private IEditorTool<ComponentModel> tool;
	
	public ParameterGroupDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		LiveModuleClass lmc = tool.getModel().getHdlProfile();
		String name = entry.getName();
		String group = lmc.getParameterGroup(name);
		// A parameter without a group comes back as null and is shown as an empty string, so the
		// cell always gets a String. Committing that empty string unchanged still creates an edit,
		// with "" as the group.
		if (group == null) {
			group = "";
		}
		return group;
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		// Only String values produce an edit; anything else is ignored.
		if (value instanceof String) {
			String newGroup = (String)value;
			
			SetParameterGroupEdit edit = new SetParameterGroupEdit(tool.getModel().getHdlProfile(), entry.getName(), newGroup);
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
