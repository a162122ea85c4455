/*
 * Menu action that saves the current model by running a SaveTask through the editor. It does not
 * check for unsaved changes first.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;

import java.awt.event.ActionEvent;

public class SaveComponentAction extends ActionForTool<ComponentModel> {
   public SaveComponentAction(FilesTool tool) {
      super(EditorStrings.SAVE.toString(), tool);
      setMnemonic(EditorStrings.SAVE_MNEMONIC.toString());
      setAcceleratorKey(EditorStrings.SAVE_ACCELERATOR.toString());
   }
   public void actionPerformed(ActionEvent e) {
      SaveTask task = new SaveTask(getModel());
      runTask(task);
   }
}
