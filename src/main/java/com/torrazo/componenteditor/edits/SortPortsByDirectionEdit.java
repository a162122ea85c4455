package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts signals by direction in the provided {@link LiveModuleClass}.
 *
 */
public class SortPortsByDirectionEdit extends SortPortsEdit {

    /**
     * Constructs an instance of this class.
     * @param profile the profile to sort
     * @param sortAscending true if ascending, false if descending
     */
    public SortPortsByDirectionEdit(LiveModuleClass profile, boolean sortAscending)
    {
        super(profile, sortAscending);
    }

    @Override
    protected void sortPorts(List<IPort> ports)
    {
        // Orders by the direction's string form, ignoring case, so the result is alphabetical
        // rather than the enum's declaration order. Collections.sort is stable, so ports with the
        // same direction keep their current relative order.
        Collections.sort(ports, new Comparator<IPort>() {
            public int compare(IPort p1, IPort p2) {
                IPort.Direction dir1 = p1.getDirection();
                IPort.Direction dir2 = p2.getDirection();

                return dir1.toString().compareToIgnoreCase(dir2.toString());
            }
        });
    }
}
