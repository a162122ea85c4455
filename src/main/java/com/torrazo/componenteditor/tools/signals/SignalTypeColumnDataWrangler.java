/*
 * Binds the role column to each port's role. Reads return the role directly. Writes create a
 * SetPortRoleEdit through the executor only for a non-empty string that differs from the current
 * role.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.edits.SetPortRoleEdit;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

public class SignalTypeColumnDataWrangler implements IDataWrangler<LiveModuleClass, IPort> {

	private IUndoableEditExecutor executor;

	public SignalTypeColumnDataWrangler(IUndoableEditExecutor executor) {
		this.executor = executor;
	}

	@Override
	public Object getValue(ColumnTableModel<LiveModuleClass, IPort> model, IPort port) {
		return port.getRole();
	}

	@Override
	public void setValue(ColumnTableModel<LiveModuleClass, IPort> model,
			 int row, int column, IPort port, Object value) {
		if (value != null) {
			// Any other non-null type throws ClassCastException here.
			String role = (String)value;
			// An empty string is ignored, so a role cannot be cleared from this column.
			if (role.length() > 0) {
				// Do not add an edit if the field is the same as the previous field.
				if (!role.equals(port.getRole())) {
					SetPortRoleEdit edit = new SetPortRoleEdit(model.getModel(), port, role);
					executor.executeUndoableEdit(edit);
				}
			}
		}
	}

	@Override
	public boolean isEditable(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		// Editable for every port, even when the profile is based on HDL.
		return true;
	}
	
}
