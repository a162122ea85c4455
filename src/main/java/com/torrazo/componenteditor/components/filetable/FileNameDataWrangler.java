/*
 * Supplies the last path element of each File, via getName, as the read-only value of the name
 * column; the full path appears only in the table's tooltip.
 */
package com.torrazo.componenteditor.components.filetable;

import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ReadOnlyDataWrangler;

import java.io.File;
import java.util.List;

/**
 * Read-only data wrangler that extracts the file's name.
 * 
 */
public class FileNameDataWrangler extends ReadOnlyDataWrangler<List<File>, File> {

	@Override
	public Object getValue(ColumnTableModel<List<File>, File> model, File entry) {
		return entry.getName();
	}
}
