/*
 * Task that writes the component's TCL to the profile's TCL file. Any existing file is first kept
 * as a backup. The model's new and unsaved flags are cleared only when the write succeeds; a
 * failed write is logged as an error and leaves them as they were.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.Messages;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.ientity.messages.MessageLoggerAdapter;
import com.torrazo.utilities.AltFile;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A task to save the model.
 */
public class SaveTask implements IEditorTask {

   private ComponentModel model;
   
   public SaveTask(ComponentModel model) {
      this.model = model;
   }
   
   public String getDescription() {
      return EditorStrings.SAVE_TASK_DESCRIPTION.toString();
   }
   
   public void run(Logger logger) {
      // The script is generated before any file is touched, so the backup step and the write use
      // the profile as it is when the task runs.
      String tclScript = ComponentEditorUtils.generateTcl(model.getHdlProfile());
      File file = model.getHdlProfile().getTclFile();
      
      // first rename an existing file to a backup
      if (file.exists()) {
         String path = file.getAbsolutePath();
         // The backup name adds a tilde to the full path, so /work/comp_hw.tcl becomes
         // /work/comp_hw.tcl~. An older backup is deleted first so the rename can take its place.
         File backupFile = new File(path + "~");
         if (backupFile.exists()) {backupFile.delete();}
         file.renameTo(backupFile);
      }
      
      boolean success = AltFile.writeFile(file.getAbsolutePath(), tclScript);
      if (!success) {
         String text = MessageFormat.format(
               EditorStrings.ERROR_WRITING_TCL_FILE.toString(),
               file.getAbsolutePath());
         // The failure is sent as an error message record through the task logger, with the file's
         // absolute path filled into the localized text.
         LogRecord record = MessageLoggerAdapter.createLogRecord(Messages.createError(text));
         logger.log(record);
      } else {
         // Clearing both flags here means the save prompt in the files tool will not appear again
         // until the model changes.
         model.setNewComponent(false);
         model.setUnsavedChanges(false);
      }
   }
   
   public boolean showProgress() {
      return true;
   }
}
