/*
 * Moves the single selected HDL file one place later in the component's file order. It builds a
 * reordered copy of the profile's file list and applies it as an undoable edit through the tool.
 * The action listens to the table's selection and enables itself only when exactly one row is
 * selected and that row is not the last.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.resources.EditorIconFactory;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.tools.hdlfiles.filetable.HdlFileTable;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Moves the selected HDL file down in the list of files.
 *
 */
public class MoveDownAction extends ActionForTool<ComponentModel>
{
    /**
     * Table whose selection decides both the enabled state and which file is moved.
     */
    private HdlFileTable table;


    public MoveDownAction(IEditorTool<ComponentModel> tool, HdlFileTable table)
    {
        // The name is empty, so the action is shown by its small icon alone.
        super("", tool);
        this.table = table;

        putValue(SMALL_ICON, EditorIconFactory.getEditorIcon(EditorIconFactory.IconType.MOVE_DOWN_ARROW));

        // Re-checks the enabled state on every selection change; the call after this keeps the
        // initial state in line with the table.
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
        boolean canMoveDown = false;

        // Example: with 4 rows and row 2 selected, 2 < 3 gives enabled; selecting row 3, the last
        // row, gives disabled.
        if (table.getSelectedRowCount() == 1 && table.getSelectedRow() < table.getRowCount() - 1)
        {
            canMoveDown = true;
        }
        setEnabled(canMoveDown);
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        LiveModuleClass lmc = getTool().getModel().getHdlProfile();
        // Copies the profile's list so that reordering leaves the model alone until the edit is
        // executed.
        List<LiveModuleClass.FileInfo> infos = new ArrayList<LiveModuleClass.FileInfo>(lmc.getFilesIncludingTopLevelFile());

        List<LiveModuleClass.FileInfo> files = table.getSelectedEntries();
        if (files.size() != 1)
        {
            return;  // multiple selection not supported
        }
        LiveModuleClass.FileInfo info = files.get(0);
        // The index is found by equals in the full list, which includes the top-level file.
        int index = infos.indexOf(info);
        // Remove, then insert one place later: with b at index 1, [a,b,c] becomes [a,c,b]. When
        // the file is already last, the order stays the same and the edit is still executed.
        if (index < infos.size() - 1)
        {
            infos.remove(index);
            infos.add(index + 1, info);
        }

        // Passes the current top-level path on unchanged, so only the order changes.
        UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(lmc, infos, lmc.getTopLevelHdlFile(), getModel().isNewComponent());
        getTool().executeUndoableEdit(edit);
    }

}
