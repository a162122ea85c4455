/*
 * The name column reads each port's name and renames it through an undoable SetPortNameEdit on the
 * executor. A new name already used by any port of the profile is silently dropped.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.edits.SetPortNameEdit;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

public class NameColumnDataWrangler implements IDataWrangler<LiveModuleClass, IPort> {

	private IUndoableEditExecutor executor;

	public NameColumnDataWrangler(IUndoableEditExecutor executor) {
		this.executor = executor;
	}

	@Override
	public Object getValue(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		return entry.getName();
	}

	@Override
	public void setValue(ColumnTableModel<LiveModuleClass, IPort> model,
			 int row, int column, IPort entry, Object value) {
		// Values that are not Strings are ignored.
		if (value instanceof String) {
			String newName = (String)value;
			// Check the name we have does not already appear in the signal list.
			List<String> names = ComponentEditorUtils.getPortNames(model.getModel().getPorts());
			// The list also holds the edited port's own name, so re-entering an unchanged name
			// creates no edit. The match is exact and case-sensitive, so "Clk" and "clk" are
			// different names. An empty string is accepted unless some port already has it.
			if (names.contains(newName)) {
				return;
			}
			SetPortNameEdit edit = new SetPortNameEdit(model.getModel(), entry,
					newName);
			executor.executeUndoableEdit(edit);
		}
	}

	@Override
	public boolean isEditable(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		return true;
	}
	
}
