package com.torrazo.ui.app;

import java.util.logging.Logger;

/**
 * A task run by an editor off the event thread.
 */
public interface IEditorTask
{
   /** @return the label shown while the task runs */
   String getDescription();

   /** @param logger receives the task's messages */
   void run(Logger logger);

   /** @return true to show a progress dialog while the task runs */
   boolean showProgress();
}
