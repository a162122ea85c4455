/*
 * Menu action that opens an existing component. It first runs the shared save-changes prompt, then
 * shows a file chooser filtered for HDL component files that starts in the current component's
 * directory. An approved choice that is an existing regular file is loaded by a LoadTask run
 * through the editor.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.util.UiUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenComponentAction extends ActionForTool<ComponentModel>  {
   public OpenComponentAction(FilesTool tool) {
      super(EditorStrings.OPEN.toString(), tool);
      setMnemonic(EditorStrings.OPEN_MNEMONIC.toString());
      setAcceleratorKey(EditorStrings.OPEN_ACCELERATOR.toString());
   }
   public void actionPerformed(ActionEvent e) {
      // first ask to save current changes
      boolean keepGoing = FilesTool.showSaveChangesDialogIfNecessary(getTool());
      if (!keepGoing) {return;}
      
      // ask the user
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new HdlComponentFileFilter());
      File dir = ComponentEditorUtils.getComponentDir(getTool().getModel().getHdlProfile());
      chooser.setCurrentDirectory(dir);
      int result = chooser.showOpenDialog(UiUtils.getWindow(getTool().getEditor().getComponent()));
      if (result == JFileChooser.APPROVE_OPTION) {
         File file = chooser.getSelectedFile();
         // A choice that is not an existing regular file, such as a typed name that does not exist
         // or a directory, is ignored without a message.
         if (file.isFile()) {
            // run load task
            LoadTask task = new LoadTask(getTool().getEditor(), file);
            runTask(task);
         }
      }
   }
}
