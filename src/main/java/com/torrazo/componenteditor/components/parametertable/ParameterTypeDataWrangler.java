package com.torrazo.componenteditor.components.parametertable;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetParameterTypeEdit;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

/**
 * Backs the type column. It reads the descriptor's HDL type and accepts only VHDL generic type
 * values, which is what the column's combo-box editor commits. Each accepted value becomes an
 * undoable edit on the HDL profile through the editor tool.
 */
public class ParameterTypeDataWrangler implements IDataWrangler<List<ParameterDescriptor>, ParameterDescriptor> {
	private IEditorTool<ComponentModel> tool;
	
	public ParameterTypeDataWrangler(IEditorTool<ComponentModel> tool) {
		this.tool = tool;
	}

	@Override
	public Object getValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			ParameterDescriptor entry) {
		// The renderer in ParameterTypeUiWrangler turns a VHDL generic type into text and shows a
		// null as "string".
		return entry.getParameterHDLType();
	}

	@Override
	public void setValue(
			ColumnTableModel<List<ParameterDescriptor>, ParameterDescriptor> model,
			int row, int column, ParameterDescriptor entry, Object value) {
		
		// Anything that is not a VHDL generic type, including a typed-in string or null, is
		// ignored and no edit is made.
		if (value instanceof IParameterHDLType.VHDLGenericType) {
			IParameterHDLType.VHDLGenericType type = (IParameterHDLType.VHDLGenericType)value;
			SetParameterTypeEdit edit = new SetParameterTypeEdit(tool.getModel().getHdlProfile(), entry.getName(), type);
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
