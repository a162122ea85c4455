/*
 * Removes the selected ports as one undoable edit. The action is enabled only when at least one
 * row is selected and the profile is not based on HDL. The constructor attaches a listener, so
 * this condition is re-checked on every selection change.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.RemovePortsEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.columntable.ColumnTable;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoveSignalAction extends ActionForTool<ComponentModel> {

	private ColumnTable<LiveModuleClass, IPort> table;

	public RemoveSignalAction(IEditorTool<ComponentModel> tool, ColumnTable<LiveModuleClass, IPort> table) {				
		super(EditorStrings.REMOVE_SIGNAL_BUTTON_LABEL.toString(), tool);
		this.table = table;
		// The action starts disabled and stays that way until a selection event or another call to
		// updateEnabled re-evaluates it.
		setEnabled(false);
		// The listener keeps a reference to this action for as long as the table's selection model
		// holds it.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateEnabled();
			}
		});
	}

	@Override
	protected void updateEnabled() {
		if (getTool().getModel().getHdlProfile().isBasedOnHDL()) {
			setEnabled(false);
		} else {
			// A selection of any size enables removal. For example, three selected rows remove all
			// three ports in one edit.
			int count = table.getSelectedRowCount();
			setEnabled(count > 0);
		}
	}

	ColumnTable<LiveModuleClass, IPort> getTable() {
		return this.table;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The action is enabled only with a selection, so this list is normally non-empty when the
		// action fires.
		List<IPort> ports = table.getSelectedEntries();
		RemovePortsEdit edit = new RemovePortsEdit(getModel().getHdlProfile(), ports);
		getTool().executeUndoableEdit(edit);
	}

}
