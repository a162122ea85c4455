/*
 * Wraps a re-ordering of a component's ports as an undoable edit. The constructor records the port
 * names, lets a subclass sort the port list, then records the names again, so execute and
 * unexecute only replay one of two stored name lists through setPortsOrder. Subclasses always sort
 * ascending, and descending order comes from reversing the sorted names here.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.Collections;
import java.util.List;

/**
 * An abstract class that represents an undoable edit to sort the 
 * signals in a component.
 *
 */
public abstract class SortPortsEdit extends UndoableCommandEdit {

    private LiveModuleClass profile;

    private boolean sortAscending;

    List<String> oldPortNames;
    List<String> newPortNames;

    public SortPortsEdit(LiveModuleClass profile, boolean sortAscending) {
        this.profile = profile;
        this.sortAscending = sortAscending;

        List<IPort> ports = profile.getPorts();
        oldPortNames = ComponentEditorUtils.getPortNames(ports);

        sortPorts(ports);

        newPortNames = ComponentEditorUtils.getPortNames(ports);
        // For example, ports of widths 8, 1 and 4 sort to 1, 4, 8, and when descending their names
        // are stored in the order 8, 4, 1.
        if (!this.sortAscending)
            Collections.reverse(newPortNames);
    }

    protected abstract void sortPorts(List<IPort> ports);

    @Override
    public void execute() {

        if (profile == null)
            return;

        profile.setPortsOrder(newPortNames);
    }

    @Override
    public void unexecute() {

        if (profile == null)
            return;

        profile.setPortsOrder(oldPortNames);
    }

    @Override
    public String getPresentationName() {
        return EditorStrings.SORT_SIGNALS_UNDONAME.toString();
    }
}
