package com.torrazo.ui.app.base;

import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTask;

import javax.swing.JComponent;

/**
 * Stands for an editor that is created later: every call is passed on to the editor given to
 * setEditor, which must have been set before the first call.
 * @param <M> the model type
 */
public class EditorProxy<M> implements IEditor<M>
{
   private volatile IEditor<M> editor;

   public void setEditor(IEditor<M> editor)
   {
      this.editor = editor;
   }

   @Override
   public JComponent getComponent()
   {
      return editor.getComponent();
   }

   @Override
   public M getModel()
   {
      return editor.getModel();
   }

   @Override
   public void setModel(M model)
   {
      editor.setModel(model);
   }

   @Override
   public void runTask(IEditorTask task)
   {
      editor.runTask(task);
   }

   @Override
   public void editorFinished()
   {
      editor.editorFinished();
   }
}
