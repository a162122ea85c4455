/*
 * Supplies the name-column text for each row by passing the entry's stored path to
 * AltFile.getName; HdlFileTable shows the full path as the row tooltip.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ReadOnlyDataWrangler;
import com.torrazo.utilities.AltFile;

import java.util.List;

public class FileNameDataWrangler extends ReadOnlyDataWrangler<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>
{
    @Override
    public Object getValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        return AltFile.getName(entry.getPath());
    }
}
