package com.torrazo.ui.app;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * A part of an editor: a tab, menus and actions.
 * @param <M> the model type
 */
public interface IEditorTool<M> extends IUndoableEditExecutor
{
   String getName();

   /** @return the tool's tab, or null for a tool without one */
   JComponent getComponent();

   M getModel();

   void setModel(M model);

   IEditor<M> getEditor();

   void initialize(IEditor<M> editor);

   List<JMenu> getMenus();

   List<Action> getActions();
}
