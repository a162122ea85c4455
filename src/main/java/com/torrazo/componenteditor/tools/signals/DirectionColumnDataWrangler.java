/*
 * Binds the table's direction column to each port's direction. Reads return the direction
 * directly. Writes go through a SetPortDirectionEdit on the executor, so every change can be
 * undone. Editing is blocked while the profile is based on HDL.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.edits.SetPortDirectionEdit;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.IPort.Direction;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

public class DirectionColumnDataWrangler implements IDataWrangler<LiveModuleClass, IPort> {

	private IUndoableEditExecutor executor;

	public DirectionColumnDataWrangler(IUndoableEditExecutor executor) {
		this.executor = executor;
	}

	@Override
	public Object getValue(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		return entry.getDirection();
	}

	@Override
	public void setValue(ColumnTableModel<LiveModuleClass, IPort> model,
			 int row, int column, IPort entry, Object value) {
		// The cast accepts a Direction or null and throws ClassCastException for any other type.
		// No check is made that the value differs from the current direction, so each commit
		// creates an edit.
		Direction direction = (Direction)value;
			SetPortDirectionEdit edit = new SetPortDirectionEdit(model.getModel(),
					entry, direction);
			executor.executeUndoableEdit(edit);
	}

	@Override
	public boolean isEditable(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		// This depends on the whole profile, not on the port, so either every row of the column is
		// editable or none is.
		if (model.getModel().isBasedOnHDL())
			return false;
		else
			return true;	
	}
	
}
