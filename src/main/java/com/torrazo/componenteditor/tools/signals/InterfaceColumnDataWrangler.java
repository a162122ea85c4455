/*
 * Maps the interface column to each port's connection point. Choosing an existing connection point
 * moves the affected ports into it. Choosing an element class creates a new connection point with
 * a unique name and moves the ports there. Either way the move is one undoable edit. The affected
 * ports are the table's selected rows, or only the edited row when nothing is selected or setTable
 * was never called.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.edits.MovePortToExistingInterfaceEdit;
import com.torrazo.componenteditor.edits.MovePortToNewInterfaceEdit;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.ArrayList;
import java.util.List;

public class InterfaceColumnDataWrangler implements IDataWrangler<LiveModuleClass, IPort> {

	private IUndoableEditExecutor executor;
	/**
	 * This stays null until setTable is called. While it is null, only the edited row is ever
	 * moved.
	 */
	private ColumnTable<LiveModuleClass, IPort> table;
	
	public InterfaceColumnDataWrangler(IUndoableEditExecutor executor) {
		this.executor = executor;
	}
	
	@Override
	public Object getValue(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		return entry.getConnectionPoint();
	}

	@Override
	public void setValue(ColumnTableModel<LiveModuleClass, IPort> model,
			 int row, int column, IPort entry, Object value) {
		// The selection is copied into a new list, which is the list handed to the edit.
		List<IPort> selectedPorts = new ArrayList<IPort>();
		if (table != null) {
			for (IPort port : table.getSelectedEntries()) {
				selectedPorts.add(port);
			}
		}
		// When some rows are selected, the edited entry is not added unless it is one of them.
		if (selectedPorts.size() == 0) {
			selectedPorts.add(entry);
		}
		// Any other value, including null, changes nothing.
		if (value instanceof IConnectionPoint) {
			IConnectionPoint cp = (IConnectionPoint)value;
			MovePortToExistingInterfaceEdit edit = new MovePortToExistingInterfaceEdit(model.getModel(),
					selectedPorts, cp);
			executor.executeUndoableEdit(edit);
		} else if (value instanceof IElementClass) {
			IElementClass<IMutableConnectionPoint> ec = (IElementClass<IMutableConnectionPoint>)value;
			IMutableConnectionPoint cp = ec.newInstance();
			// The new name starts from the element class's name and is made unique against the
			// names of all connection points the profile already has.
			String uniqueName = getUniqueConnectionPointName(model.getModel(), ec.getName());
			cp.setName(uniqueName);
			MovePortToNewInterfaceEdit edit = new MovePortToNewInterfaceEdit(model.getModel(),
					selectedPorts, cp);
			executor.executeUndoableEdit(edit);
		}
	}

	private String getUniqueConnectionPointName(LiveModuleClass profile, String name) {
		List<String> names = ComponentEditorUtils.getConnectionPointNames(profile);
		return ComponentEditorUtils.getUniqueName(name, names);
	}

	@Override
	public boolean isEditable(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry) {
		// This column stays editable even for HDL-based profiles, unlike the direction column.
		return true;
	}

	public void setTable(ColumnTable<LiveModuleClass, IPort> table) {
		this.table = table;		
	}
}
