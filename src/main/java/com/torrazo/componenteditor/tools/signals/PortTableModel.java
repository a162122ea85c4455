/*
 * Supplies the rows of the port table: one entry per port of the profile, in the order getPorts
 * returns them.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.util.ArrayList;
import java.util.List;

public class PortTableModel extends ColumnTableModel<LiveModuleClass, IPort> {

	public PortTableModel(LiveModuleClass model, List<TableColumnInfo<LiveModuleClass, IPort>> columnInfos) {
		super(model, columnInfos);
	}

	@Override
	protected List<IPort> createTableEntries() {
		// The list itself is new and separate from the profile's collection, but the port objects
		// in it are the profile's own.
		List<IPort> list = new ArrayList<IPort>();
		for (IPort port : getModel().getPorts()) {
			list.add(port);
		}
		return list;
	}
}
