package com.torrazo.ui.app;

import javax.swing.JComponent;

/**
 * An editor of a model.
 * @param <M> the model type
 */
public interface IEditor<M>
{
   /** @return the editor's main component, or null before it is built */
   JComponent getComponent();

   M getModel();

   void setModel(M model);

   /** Queues a task; tasks run one at a time, in order. */
   void runTask(IEditorTask task);

   /** Closes the editor and releases everyone waiting for it. */
   void editorFinished();
}
