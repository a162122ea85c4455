package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts signals by signal type in the provided {@link LiveModuleClass}.
 *
 */
public class SortPortsBySignalTypeEdit extends SortPortsEdit {

    /**
     * Constructs an instance of this class.
     * @param profile the profile to sort
     * @param sortAscending true if ascending, false if descending
     */
    public SortPortsBySignalTypeEdit(LiveModuleClass profile, boolean sortAscending)
    {
        super(profile, sortAscending);
    }

    @Override
    protected void sortPorts(List<IPort> ports)
    {
        // The signal type is the port's role, compared ignoring case. Ports sharing a role keep
        // their present order, since the sort is stable.
        Collections.sort(ports, new Comparator<IPort>() {
            public int compare(IPort o1, IPort o2) {
                String role1 = o1.getRole();
                String role2 = o2.getRole();
                return role1.compareToIgnoreCase(role2);
            }
        });
    }
}
