/*
 * Builds the read-only text that shows a file's size and last-modified time. It reads the file on
 * disk at the entry's path each time a cell value is requested. The size string and the formatted
 * date fill the first and second arguments of the FILE_SIZE_AND_INFO_FORMAT pattern.
 */
package com.torrazo.componenteditor.tools.hdlfiles.filetable;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ReadOnlyDataWrangler;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileInfoDataWrangler extends ReadOnlyDataWrangler<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo>
{
    @Override
    public Object getValue(ColumnTableModel<List<LiveModuleClass.FileInfo>, LiveModuleClass.FileInfo> model, LiveModuleClass.FileInfo entry)
    {
        // java.io.File returns 0 from length and lastModified when the file does not exist, so the
        // cell still gets text rather than an error.
        File file = new File(entry.getPath());
        String size = ComponentEditorUtils.getSizeString(file.length()); 
        Date date = new Date(file.lastModified()); 
        // A new formatter is built on every call from the localized date pattern.
        DateFormat df = new SimpleDateFormat(EditorStrings.FILE_INFO_DATE_FORMAT.toString());
        String dateString = df.format(date);
        String text = MessageFormat.format(EditorStrings.FILE_SIZE_AND_INFO_FORMAT.toString(), size, dateString);
        return text;
    }
}
