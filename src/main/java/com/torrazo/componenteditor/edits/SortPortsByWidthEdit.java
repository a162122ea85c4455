package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts signals by width in the provided {@link LiveModuleClass}.
 *
 */
public class SortPortsByWidthEdit extends SortPortsEdit {

    /**
     * Constructs an instance of this class.
     * @param profile the profile to sort
     * @param sortAscending true if ascending, false if descending
     */
    public SortPortsByWidthEdit(LiveModuleClass profile, boolean sortAscending)
    {
        super(profile, sortAscending);
    }

    @Override
    protected void sortPorts(List<IPort> ports)
    {
        Collections.sort(ports, new Comparator<IPort>() {
            public int compare(IPort p1, IPort p2) {
                int w1 = p1.getWidth();
                int w2 = p2.getWidth();
                // Gives ascending width, such as 1, 8, 32. Descending order comes from the base
                // class reversing the names afterwards.
                return w1 - w2;
            }
        });
    }
}
