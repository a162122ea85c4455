package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts signals by interface in the provided {@link LiveModuleClass}.
 *
 */
public class SortPortsByInterfaceEdit extends SortPortsEdit {

    /**
     * Constructs an instance of this class.
     * @param profile the profile to sort
     * @param sortAscending true if ascending, false if descending
     */
    public SortPortsByInterfaceEdit(LiveModuleClass profile, boolean sortAscending)
    {
        super(profile, sortAscending);
    }

    @Override
    protected void sortPorts(List<IPort> ports)
    {
        // Sorts by interface name, ignoring case. Because the sort is stable, ports of one
        // interface keep their current order.
        Collections.sort(ports, new Comparator<IPort>() {
            public int compare(IPort p1, IPort p2) {
                IConnectionPoint cp1 = p1.getConnectionPoint();
                IConnectionPoint cp2 = p2.getConnectionPoint();

                // A port without a connection point sorts under an empty name, so unassigned ports
                // come first in ascending order.
                String name1 = (cp1 == null ? "" : cp1.getName());
                String name2 = (cp2 == null ? "" : cp2.getName());
                return name1.compareToIgnoreCase(name2);
            }
        });
    }
}
