/*
 * Menu action that exits the editor through the shared save-and-exit routine. It is labelled with
 * the Exit text, mnemonic and accelerator.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.app.IEditorTool;

import java.awt.event.ActionEvent;

public class ExitAction extends ActionForTool<ComponentModel> {
   public ExitAction(IEditorTool<ComponentModel> tool) {
      super(EditorStrings.EXIT.toString(), tool);
      setMnemonic(EditorStrings.EXIT_MNEMONIC.toString());
      setAcceleratorKey(EditorStrings.EXIT_ACCELERATOR.toString());
   }
   public void actionPerformed(ActionEvent e) {
      // This is the same routine the window-closing listener in the files tool calls, so both ways
      // of exiting behave the same.
      ComponentEditorUtils.saveAndExit(getTool());
   }
}
