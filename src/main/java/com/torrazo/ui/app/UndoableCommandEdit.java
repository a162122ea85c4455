package com.torrazo.ui.app;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable edit that runs as a command: execute() does it, unexecute() takes it back.
 */
public abstract class UndoableCommandEdit extends AbstractUndoableEdit
{
   private static final long serialVersionUID = 1L;

   public abstract void execute();

   public abstract void unexecute();

   @Override
   public void undo() throws CannotUndoException
   {
      super.undo();
      unexecute();
   }

   @Override
   public void redo() throws CannotRedoException
   {
      super.redo();
      execute();
   }
}
