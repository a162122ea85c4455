package com.torrazo.ui.app;

import javax.swing.JDialog;

/**
 * A task that is told the progress dialog it runs in.
 */
public interface IEditorTaskWithOwner extends IEditorTask
{
   void setOwner(JDialog owner);
}
