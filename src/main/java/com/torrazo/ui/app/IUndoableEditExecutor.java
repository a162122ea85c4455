package com.torrazo.ui.app;

/**
 * Runs edits and records them for undo.
 */
public interface IUndoableEditExecutor
{
   void executeUndoableEdit(UndoableCommandEdit edit);
}
