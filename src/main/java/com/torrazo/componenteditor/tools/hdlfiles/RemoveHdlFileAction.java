/*
 * Removes every selected HDL file from the component's file list in a single undoable edit. Unlike
 * the move actions, it accepts any number of selected rows. It is enabled whenever at least one
 * row is selected and follows the table's selection changes.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.tools.hdlfiles.filetable.HdlFileTable;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoveHdlFileAction extends ActionForTool<ComponentModel>
{
    /**
     * Table whose selected entries are removed.
     */
    private HdlFileTable table;

    /**
     * @param tool
     */
    public RemoveHdlFileAction(IEditorTool<ComponentModel> tool, HdlFileTable table)
    {
        super(EditorStrings.REMOVE_HDL_FILE_LABEL.toString(), tool);
        this.table = table;
        
        // Keeps the enabled state in step with the selection, starting with the selection present
        // at construction.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                updateEnabled();
            }
        });
        
        updateEnabled();
    }


    protected void updateEnabled()
    {
        boolean anySelected = table.getSelectedRowCount() > 0;
        setEnabled(anySelected);
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        LiveModuleClass lmc = getTool().getModel().getHdlProfile();
        // Copies the profile's full list, including the top-level file, so the model changes only
        // through the edit.
        List<LiveModuleClass.FileInfo> infos = new ArrayList<LiveModuleClass.FileInfo>(lmc.getFilesIncludingTopLevelFile());
        List<LiveModuleClass.FileInfo> files = table.getSelectedEntries();
        // removeAll drops every element equal to any selected entry, so duplicates of a selected
        // file are removed as well.
        infos.removeAll(files);
        
        // The current top-level path is passed on unchanged, even when its file was among those
        // removed.
        UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(lmc, infos, lmc.getTopLevelHdlFile(), getModel().isNewComponent());
        getTool().executeUndoableEdit(edit);
    }
}
