/*
 * Adds one interface to the module. It reads the model's new-interface type when the action fires,
 * wraps it with the HDL profile in an AddInterfaceEdit, and passes that edit to the owning tool's
 * executeUndoableEdit.
 */
package com.torrazo.componenteditor.tools.interfaces;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.AddInterfaceEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;

/**
 * action for adding another interface to the module
 *
 */
public class AddInterfaceAction extends ActionForTool<ComponentModel> {

 
    public AddInterfaceAction(IEditorTool<ComponentModel> tool) {
        // The button label comes from EditorStrings, and the tool given here is the one that later
        // runs the edit.
        super(EditorStrings.ADD_INTERFACE_LABEL.toString(), tool);
    }

    /**
     * Creates a new interface of the model's new-interface type
     */
    public void actionPerformed(ActionEvent e) {
        // The type is read on every click, so a change to the model's new-interface setting takes
        // effect on the next addition.
        String interfaceType = getModel().getNewInterfaceType();
        AddInterfaceEdit edit = new AddInterfaceEdit(getModel().getHdlProfile(), interfaceType);
        getTool().executeUndoableEdit(edit);
    }
}
