/*
 * Removes all empty interfaces of the HDL profile as a single undoable edit, run through the
 * owning tool. The enabled state is computed in the constructor and again on every updateEnabled
 * call, which InterfacesTool makes after rebuilds and port changes.
 */
package com.torrazo.componenteditor.tools.interfaces;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.RemoveEmptyInterfacesEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;

/**
 * Remove all the empty interfaces; enabled only while there are any.
 *
 */
public class RemoveEmptyInterfacesAction extends ActionForTool<ComponentModel> {
    public RemoveEmptyInterfacesAction(IEditorTool<ComponentModel> tool) {
        super(EditorStrings.REMOVE_EMPTY_INTERFACES_LABEL.toString(), tool);
        updateEnabled();
    }
    
    protected void updateEnabled() {
    	// getEmptyInterfaces decides what counts as empty. For example, a profile with no empty
    	// interfaces gives size 0, which disables the button.
    	boolean anyEmpty = ComponentEditorUtils.getEmptyInterfaces(getModel().getHdlProfile()).size() > 0;
    	setEnabled(anyEmpty);
    }

    public void actionPerformed(ActionEvent e) {
    	// The edit receives the whole profile, not the list computed by updateEnabled.
    	RemoveEmptyInterfacesEdit edit = new RemoveEmptyInterfacesEdit(getModel().getHdlProfile());
    	getTool().executeUndoableEdit(edit);
    }
    
}
