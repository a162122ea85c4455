/*
 * Swing action for the Finish button: clicking it passes the tool given at construction to
 * ComponentEditorUtils.saveAndExit, under the save-component label and mnemonic.
 */
package com.torrazo.componenteditor.app;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.ActionWithShortcuts;

import java.awt.event.ActionEvent;

/*
 * Action for finishing the component editor.
 */
public class FinishComponentAction extends ActionWithShortcuts
{
   
   /**
    * The tool passed to saveAndExit; the main editor supplies its first tab tool.
    */
   private IEditorTool tool;
   
   public FinishComponentAction(IEditorTool tool)
   {
      super(EditorStrings.SAVE_COMPONENT_BUTTON_LABEL.toString(), EditorStrings.SAVE_COMPONENT_BUTTON_MNEMONIC.toString());
      this.tool = tool;
   }

   public void actionPerformed(ActionEvent e)
   {
      // Runs on every click, with no check of the event.
      ComponentEditorUtils.saveAndExit(tool);
   }

}
