/*
 * Builds the text for a file's info column from two parts: the file's length, made readable by a
 * shared helper, and its last-modified time, formatted with a localised date pattern. The two
 * parts are combined through a second localised message pattern.
 */
package com.torrazo.componenteditor.components.filetable;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ReadOnlyDataWrangler;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Read-only file data wrangler that shows a file's size and modification date.
 * 
 */
public class FileInfoDataWrangler extends ReadOnlyDataWrangler<List<File>, File> {

	@Override
	public Object getValue(ColumnTableModel<List<File>, File> model,
			File file) {
		// File.length and lastModified both return 0 for a missing file, so a vanished file shows
		// a zero size and the epoch date rather than failing.
		String size = ComponentEditorUtils.getSizeString(file.length());
		
		Date date = new Date(file.lastModified());
		DateFormat df = new SimpleDateFormat(EditorStrings.FILE_INFO_DATE_FORMAT.toString());
		String dateString = df.format(date);
		
		// now put together the fileinfo string
		return MessageFormat.format(EditorStrings.FILE_SIZE_AND_INFO_FORMAT.toString(), size, dateString);
	}

}
