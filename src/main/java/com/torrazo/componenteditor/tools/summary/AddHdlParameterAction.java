package com.torrazo.componenteditor.tools.summary;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.AddParameterEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;

/**
 * Adds a hdl parameter to the hdl parameter list of the module.
 */
public class AddHdlParameterAction extends ActionForTool<ComponentModel> {
    /**
     * The enabled state is first computed here, from whether the HDL profile is based on HDL.
     */
    public AddHdlParameterAction(IEditorTool<ComponentModel> tool) {
        super(EditorStrings.ADD_HDL_PARAMETER_LABEL.toString(), tool);
        updateEnabled();
    }

    // parameters can't be added by hand when the component is based on HDL
    protected void updateEnabled() {
        boolean basedOnHdl = getTool().getModel().getHdlProfile().isBasedOnHDL();
        if (basedOnHdl) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Goes through the tool's undoable edit mechanism so the added parameter can be undone.
        AddParameterEdit edit = new AddParameterEdit(getTool().getModel().getHdlProfile());
        getTool().executeUndoableEdit(edit);
    }
}
