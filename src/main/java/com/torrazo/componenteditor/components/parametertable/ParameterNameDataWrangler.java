package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterNameEdit;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the name column. It shows a parameter's name and renames it through an undoable edit, but
 * refuses any name already used in the HDL profile. Renaming is allowed only when the profile is
 * not based on HDL.
 */
public class ParameterNameDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	private IEditorTool<ComponentModel> tool;
	
	public ParameterNameDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		return entry.getName();
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		if (value instanceof String) {
			String newName = (String)value;
			
			List<String> names = ComponentEditorUtils.getParameterNames(tool.getModel().getHdlProfile());
			// The list includes the parameter's own name, so re-entering an unchanged name is also
			// dropped. For example, with names [WIDTH, DEPTH], entering DEPTH for WIDTH does
			// nothing, and so does entering WIDTH for WIDTH.
			if (names.contains(newName)) {
				//Name collision will occur, ignore
				return;
			}
			
			SetParameterNameEdit edit = new SetParameterNameEdit(tool.getModel().getHdlProfile(), entry.getName(), newName);
			tool.executeUndoableEdit(edit);
		}
	}

	@Override
	public boolean isEditable(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		// The answer is the same for every row: if the profile is based on HDL, no parameter name
		// can be edited.
		boolean basedOnHdl = tool.getModel().getHdlProfile().isBasedOnHDL();
		return !basedOnHdl;
	}
}
