package com.torrazo.componenteditor.tools;

import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.components.ActionWithShortcuts;

/**
 * Common functionality for actions used in a tool.
 * 
 */
abstract public class ActionForTool<M> extends ActionWithShortcuts {
   
   /**
    * The tool this action serves. The model and editor are always reached through it, so the
    * action follows whatever model the tool currently holds.
    */
   private IEditorTool<M> tool;

   /**
    * Instantiate and record tool.
    * @param tool - the tool
    */
   public ActionForTool(String name, IEditorTool<M> tool) {
      super(name);
      this.tool = tool;
   }

   protected IEditorTool<M> getTool() {
      return this.tool;
   }
   
   protected M getModel() {
      return getTool().getModel();
   }
   
   /**
    * Convenience method to run a task.
    */
   protected void runTask(IEditorTask task) {
      getTool().getEditor().runTask(task);
   }
}
