/*
 * Removes the rows selected in a ParameterTable from the model's HDL profile as a single undoable
 * edit. The enabled state is computed once at construction and again on every selection change in
 * the table. The action stays disabled whenever the profile is based on HDL.
 */
package com.torrazo.componenteditor.tools.summary;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.components.parametertable.ParameterTable;
import com.torrazo.componenteditor.edits.RemoveParameterEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Removes selected parameters from Hdl list.
 */
public class RemoveHdlParameterAction extends ActionForTool<ComponentModel> {
    /**
     * The table's selection drives both the enabled state and which parameters actionPerformed
     * removes.
     */
    private ParameterTable table;

    public RemoveHdlParameterAction(IEditorTool<ComponentModel> tool, ParameterTable table) {
        super(EditorStrings.REMOVE_HDL_PARAMETER_LABEL.toString(), tool);
        this.table = table;
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                updateEnabled();
            }
        });
        updateEnabled();
    }

    // enabled only for components not based on HDL, with at least one row selected
    protected void updateEnabled() {
        boolean basedOnHdl = getTool().getModel().getHdlProfile().isBasedOnHDL();
        if (basedOnHdl) {
            setEnabled(false);
        } else {
            // With the profile not based on HDL, selecting no rows disables the action, while
            // selecting one or more rows (for example, two) enables it.
            boolean anySelected = table.getSelectedRowCount() > 0;
            setEnabled(anySelected);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // All selected entries go into one RemoveParameterEdit, which is run through the tool's
        // undoable-edit path.
        List<ParameterDescriptor> parameters = table.getSelectedEntries();
        // remove parameters from hdl side
        RemoveParameterEdit edit = new RemoveParameterEdit(getTool().getModel().getHdlProfile(), parameters);
        getTool().executeUndoableEdit(edit);
    }
}
