/*
 * Reads and writes the simulation flag column of the HDL file table. A change sets the flag on
 * every file in the tool's list whose path equals the edited row's path. That list is then applied
 * to the profile as an undoable edit, keeping the current top-level file.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.tools.hdlfiles.HdlFilesTool;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

public class SimFileDataWrangler implements IDataWrangler<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>
{
    /**
     * Supplies the model, the current file list and the executor for the edit.
     */
    private HdlFilesTool tool;

    public SimFileDataWrangler(HdlFilesTool tool)
    {
        this.tool = tool;
    }

    @Override
    public Object getValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        return entry.isUsedInSimulation();
    }


    @Override
    public void setValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, int row, int column, LiveModuleClass.FileInfo entry, Object value)
    {
        // Values that are not Boolean are ignored, and no edit is made.
        if (value instanceof Boolean )
        {
            // The new flag is the value chosen.
            boolean simulate = (Boolean) value;
            LiveModuleClass profile = tool.getModel().getHdlProfile();
            List<LiveModuleClass.FileInfo> files = tool.getHdlFiles();
            // Files are matched by path rather than by object identity, so each entry with that
            // path receives the new flag.
            for (LiveModuleClass.FileInfo info : files)
            {
                if (info.getPath().equals(entry.getPath()))
                {
                    info.setUsedInSimulation(simulate);
                }
            }
            // Applies the list just updated, together with the existing top-level path, so the
            // change can be undone.
            UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(profile, files, profile.getTopLevelHdlFile(), tool.getModel().isNewComponent());
            tool.executeUndoableEdit(edit);
        }
    }


    @Override
    public boolean isEditable(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        // The simulation flag can be changed on every row.
        return true;
    }
}
