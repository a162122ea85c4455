/*
 * Drives the top-level column. A file counts as top level when its path equals the profile's
 * top-level HDL path, and only files used in synthesis show or accept the flag. Setting a row to
 * true applies an undoable edit that keeps the file list and names that row's path as the new
 * top-level file. Setting false does nothing, so the choice moves only when another row is
 * selected.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.tools.hdlfiles.HdlFilesTool;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

import java.util.List;

public class TopLevelFileDataWrangler implements IDataWrangler<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>
{
    private HdlFilesTool tool;

    public TopLevelFileDataWrangler(HdlFilesTool tool)
    {
        this.tool = tool;
    }

    @Override
    public Object getValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        // Returning null leaves the cell without a value, which TopLevelFileUiWrangler shows as an
        // unselected radio button.
        if (!entry.isUsedInSynthesis())
        {
            // files not used in synthesis are never top level files
            return null;
        }
        String topLevelFile = tool.getModel().getHdlProfile().getTopLevelHdlFile();
        // A missing top-level path is turned into an empty string, so the comparison below can run
        // without a null check.
        if (topLevelFile == null)
        {
            topLevelFile = "";
        }
        return topLevelFile.equals(entry.getPath());
    }


    @Override
    public void setValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, int row, int column, LiveModuleClass.FileInfo entry, Object value)
    {
        if (value instanceof Boolean )
        {
            // A false value is ignored, so unticking the current top-level file leaves it
            // unchanged.
            boolean top = (Boolean)value;
            if (top)
            {
                LiveModuleClass lmc = tool.getModel().getHdlProfile();
                // Passes the current file list unchanged; only the top-level path changes, to this
                // row's path.
                UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(lmc, lmc.getFilesIncludingTopLevelFile(), entry.getPath(), tool.getModel().isNewComponent());
                tool.executeUndoableEdit(edit);
            }
        }
    }


    @Override
    public boolean isEditable(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        // files not used in synthesis are never top level files
        return entry.isUsedInSynthesis();
    }
}
