/*
 * Adds one new port to the profile as a single undoable edit, attaching it to an interface taken
 * from the port table. It tries the interface of the first selected row, then the interface of the
 * first row in the table, and otherwise passes no interface name. The action is disabled whenever
 * the profile is based on HDL.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.AddPortEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTable;

import java.awt.event.ActionEvent;
import java.util.List;

public class AddSignalAction extends ActionForTool<ComponentModel> {

	private ColumnTable<LiveModuleClass, IPort> table;

	public AddSignalAction(IEditorTool<ComponentModel> tool, ColumnTable<LiveModuleClass, IPort> table) {
		super(EditorStrings.ADD_SIGNAL_BUTTON_LABEL.toString(), tool);
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selected rows take priority. If the first selected port has no connection point, or
		// nothing is selected, the name comes from the first row of the whole table instead.
		String interfaceName = getDefaultInterfaceName(true);
		if (interfaceName == null) {
			interfaceName = getDefaultInterfaceName(false);
		}
		// interfaceName is still null here when the table is empty or when both first entries lack
		// a connection point, and it is passed on as null.
		AddPortEdit edit = new AddPortEdit(getModel().getHdlProfile(), interfaceName);
		getTool().executeUndoableEdit(edit);
	}
	
	/**
	 * Only the first port of the chosen list is examined. For example, if the selection is ports b
	 * then a, and b belongs to interface "x", the result is "x" whatever a belongs to.
	 */
	private String getDefaultInterfaceName(boolean selectedEntries) {
		List<IPort> ports;
		if (selectedEntries) {
			ports = table.getSelectedEntries();
		} else {
			ports = table.getColumnTableModel().getTableEntries();
		}
		if (ports.size() > 0) {
			IConnectionPoint cp = ports.get(0).getConnectionPoint();
			if (cp != null) {
				return cp.getName();
			}
		}

		return null;
	}

	@Override
	public void updateEnabled() {
		// disable if based on HDL
		boolean enable = (!getTool().getModel().getHdlProfile().isBasedOnHDL());
		setEnabled(enable);
	}

}
