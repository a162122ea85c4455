package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts signals by name in the provided {@link LiveModuleClass}.
 *
 */
public class SortPortsByNameEdit extends SortPortsEdit {

    /**
     * Constructs an instance of this class.
     * @param profile the profile to sort
     * @param sortAscending true if ascending, false if descending
     */
    public SortPortsByNameEdit(LiveModuleClass profile, boolean sortAscending)
    {
        super(profile, sortAscending);
    }

    @Override
    protected void sortPorts(List<IPort> ports)
    {
        // Names are compared ignoring case. The sort is stable, so names differing only in case
        // keep their present order.
        Collections.sort(ports, new Comparator<IPort>() {
            public int compare(IPort p1, IPort p2) {
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        });
    }
}
