/*
 * Shows a list of files in a table with three columns: a fixed-width grip column, then name and
 * info columns filled by read-only data wranglers. All three are handed to a list-backed model.
 * Hovering over a row shows that file's full path as a tooltip.
 */
package com.torrazo.componenteditor.components.filetable;

import com.torrazo.componenteditor.components.GripColumnInfo;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ListTableModel;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A FileTable is a ColumnTable for a list of Files.
 * 
 */
public class FileTable extends ColumnTable<List<File>, File> {
	public FileTable(List<File> files) {
		super(createFileTableModel(files));
		// Setting any non-null tooltip text registers the table with Swing's ToolTipManager; the
		// actual text comes from getToolTipText(MouseEvent) below.
		setToolTipText(" ");
	}

	private static ColumnTableModel<List<File>, File> createFileTableModel(
			List<File> files) {
		List<TableColumnInfo<List<File>, File>> columnInfos = new ArrayList<TableColumnInfo<List<File>, File>>();

		// The grip column is added first, at its default 16-pixel fixed width; name and info
		// follow, each 200 wide.
		columnInfos.add(new GripColumnInfo<List<File>, File>());

		columnInfos
				.add(new TableColumnInfo<List<File>, File>("name",
						EditorStrings.FILE_NAME_COLUMN_NAME.toString(), 200,
						true, null, new FileNameDataWrangler()));
		columnInfos
				.add(new TableColumnInfo<List<File>, File>("info",
						EditorStrings.FILE_INFO_COLUMN_NAME.toString(), 200,
						true, null, new FileInfoDataWrangler()));
		return new ListTableModel<File>(files, columnInfos);
	}

	@Override
	public String getToolTipText(MouseEvent event) {

		if (event == null) {
			return "";
		}

		// rowAtPoint returns -1 when the point is below the last row; a null entry from the model
		// gives an empty tooltip instead of a path.
		int row = rowAtPoint(event.getPoint());
		File file = getColumnTableModel().getRowEntry(row);
		if (file == null) {
			return "";
		}

		return file.getPath();
	}
}
