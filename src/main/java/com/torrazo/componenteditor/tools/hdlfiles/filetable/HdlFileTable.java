/*
 * A Swing table that lists the component's HDL files, one FileInfo per row. It has a leading grip
 * column, a name column and three Boolean columns for the synthesis, simulation and top-level
 * flags. Each column pairs a data wrangler, which reads and writes the entry, with an optional UI
 * wrangler. The flag wranglers hold the tool, so that changes are applied as undoable edits.
 * Hovering over a row shows that file's full path as the tooltip.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.componenteditor.components.GripColumnInfo;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.hdlfiles.HdlFilesTool;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ListTableModel;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Table that shows HDL files.
 *
 */
public class HdlFileTable extends ColumnTable<List<FileInfo>, FileInfo>
{
    /**
     * Tool handed to the flag wranglers; it has to be assigned before createFileTableModel runs.
     */
    private HdlFilesTool tool;

    /**
     * Create a table that shows the HDL files from a list of files
     */
    public HdlFileTable(List<FileInfo> files, HdlFilesTool tool)
    {
        // The superclass constructor needs a model before this.tool can be assigned. An empty
        // model with no columns is therefore passed first, and the real model, whose wranglers
        // read tool, is installed two lines later.
        super(new ListTableModel<FileInfo>(new ArrayList<FileInfo>(), new ArrayList<TableColumnInfo<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>>()));
        this.tool = tool;
        this.setModel(createFileTableModel(files));
        setToolTipText(" ");    // needed as a flag so that getToolTipText(MouseEvent) will be called
    }


    /**
     * Create columns infos for HDL file table
     */
    private ColumnTableModel<List<FileInfo>, FileInfo> createFileTableModel(List<FileInfo> files)
    {
        // Columns are added in display order: grip, name, synth, sim, top.
        List<TableColumnInfo<List<FileInfo>, FileInfo>> columnInfos = new ArrayList<TableColumnInfo<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>>();
        columnInfos.add(new GripColumnInfo());

        // file name column is read-only
        columnInfos.add(new TableColumnInfo<List<FileInfo>, FileInfo>(
            "name", EditorStrings.FILE_NAME_COLUMN_NAME.toString(), 200, true, null,
            new FileNameDataWrangler()));

        // synthesis flag - editable
        columnInfos.add(new TableColumnInfo<List<FileInfo>, FileInfo>(
            "synth", EditorStrings.SYNTHESIS_FILE_COLUMN_NAME.toString(), 50, true, null,
            new SynthFileDataWrangler(tool), Boolean.class));

        // simulation flag - editable
        columnInfos.add(new TableColumnInfo<List<FileInfo>, FileInfo>(
            "sim", EditorStrings.SIMULATION_FILE_COLUMN_NAME.toString(), 50, true, null,
            new SimFileDataWrangler(tool), Boolean.class));

        // top level file flag - editable
        columnInfos.add(new TableColumnInfo<List<FileInfo>, FileInfo>(
            "top", EditorStrings.TOP_LEVEL_FILE_COLUMN_NAME.toString(), 50, true, new TopLevelFileUiWrangler(),
            new TopLevelFileDataWrangler(tool), Boolean.class));

        // Rows come from the files list given to the constructor.
        ColumnTableModel<List<FileInfo>, FileInfo> model =
            new ListTableModel<FileInfo>(files, columnInfos);
        return model;
    }


    /**
     * Display the file path as tooltip
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        if (event == null)
        {
            return "";
        }
        // rowAtPoint gives -1 when the pointer is below the last row; a null entry from the model
        // produces an empty tooltip text.
        int row = this.rowAtPoint(event.getPoint());
        LiveModuleClass.FileInfo file = this.getColumnTableModel().getRowEntry(row);
        if (file == null)
        {
            return "";
        }

        return file.getPath();
    }
}
