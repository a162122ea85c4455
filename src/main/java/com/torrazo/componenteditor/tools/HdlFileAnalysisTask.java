/*
 * Runs HDL analysis on the component's top-level file and stores the module descriptions it finds
 * in the model. The constructor captures the top-level file path and builds the task description
 * once, so a later change to the profile does not change which file this task analyzes. run() sets
 * up the design analyzer with that file and the synthesis files, gives it a fresh temporary output
 * directory, and deletes that directory once analysis returns. If no modules come back it logs an
 * error, and then it stores the result in the model either way.
 */
package com.torrazo.componenteditor.tools;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.Messages;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.hdlcomponent.ModuleDescription;
import com.torrazo.hdlcomponent.QuartusMapDesignAnalyzer;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.ientity.messages.MessageLoggerAdapter;
import com.torrazo.utilities.AltFile;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Logger;

/**
 * The task of running HDL files through the Quartus analyzer.
 */
public class HdlFileAnalysisTask implements IEditorTask {
   
   private String topLevelHdlFile;
   private String description;
   private ComponentModel model;
   
   /**
    * Instantiate task, capturing relevant state the first time.
    */
   public HdlFileAnalysisTask(ComponentModel model) {
      this.model = model;
      // The path is read here, not in run(), so the description and the analyzed file always agree
      // even if the profile's top-level file changes before the task runs.
      this.topLevelHdlFile = model.getHdlProfile().getTopLevelHdlFile();
      description = MessageFormat.format(
            EditorStrings.ANALYZING_HDL_FILE_TASK_FORMAT.toString(),
            AltFile.getName(topLevelHdlFile));
   }
   
   public String getDescription() {
      return description;
   }
   
   public void run(Logger logger) {
      // Adapts the task's java.util.logging logger to the message-logger interface that both the
      // analyzer and the error report below write to.
      IMessageLogger mlogger = new MessageLoggerAdapter(logger, false);
      
      mlogger.receiveMessage(Messages.createProgress(
            EditorStrings.RUNNING_QUARTUS_HDL_ANALYSIS_MESSAGE.toString()));
      
      QuartusMapDesignAnalyzer analyzer = new QuartusMapDesignAnalyzer();
      analyzer.setFileToAnalyze(topLevelHdlFile);
      // Only files flagged as used in synthesis are passed as support files; the list comes from a
      // getter that includes the top-level file itself.
      for (LiveModuleClass.FileInfo info: model.getHdlProfile().getFilesIncludingTopLevelFile()) {
         if (info.isUsedInSynthesis()) {
            File file = new File(info.getPath());
            analyzer.addSupportFile(file);
         }
      }
      analyzer.setLogger(mlogger);
      
      String hdlfilebase = AltFile.getBaseName(topLevelHdlFile);
      // For a top-level file whose base name is fifo_top, the temporary directory is created from
      // the name componenteditor_fifo_top.
      String tempname = "componenteditor_" + hdlfilebase;
      File tempDir = ComponentEditorUtils.createTempDirectory(tempname);
      analyzer.setOutputDirectory(tempDir);
      
      List<ModuleDescription> list = analyzer.analyze();
      // The output directory is removed as soon as analyze() returns, before the result is
      // checked, so nothing from a run is kept on disk.
      AltFile.deleteDirectory(tempDir.getAbsolutePath());
      
      if (list == null || list.size() == 0) {
         String text = MessageFormat.format(
               EditorStrings.NO_MODULES_FOUND_IN_ANALYSIS_FORMAT.toString(),
               topLevelHdlFile);
         mlogger.receiveMessage(Messages.createError(text));
      }
      
      // The list is stored even when it is null or empty, which replaces any module descriptions
      // the model held before.
      model.setTopLevelModuleDescriptions(list);
   }
   
   public boolean showProgress() {
      return true;
   }
}
