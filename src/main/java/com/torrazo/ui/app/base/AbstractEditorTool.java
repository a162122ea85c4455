package com.torrazo.ui.app.base;

import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Base of the editor tools: keeps the tool's name, model, editor, menus and actions.
 * @param <M> the model type
 */
public abstract class AbstractEditorTool<M> implements IEditorTool<M>
{
   private final String name;
   private volatile M model;
   private volatile IEditor<M> editor;
   private final List<JMenu> menus = new ArrayList<JMenu>();
   private final List<Action> actions = new ArrayList<Action>();

   /** A tool without a name (one that gets no tab). */
   protected AbstractEditorTool()
   {
      this(null);
   }

   /** @param name the tool's name, used as its tab title */
   protected AbstractEditorTool(String name)
   {
      this.name = name;
   }

   @Override
   public String getName()
   {
      return name;
   }

   /** @return null: a tool that does not override this gets no tab */
   @Override
   public JComponent getComponent()
   {
      return null;
   }

   /** @return the model, null before the first setModel */
   @Override
   public M getModel()
   {
      return model;
   }

   @Override
   public void setModel(M model)
   {
      this.model = model;
   }

   @Override
   public IEditor<M> getEditor()
   {
      return editor;
   }

   @Override
   public void initialize(IEditor<M> editor)
   {
      this.editor = editor;
   }

   /** @return the tool's own live list of menus (empty at first, never null) */
   @Override
   public List<JMenu> getMenus()
   {
      return menus;
   }

   protected void addMenu(JMenu menu)
   {
      menus.add(menu);
   }

   /** @return the tool's own live list of actions (empty at first, never null) */
   @Override
   public List<Action> getActions()
   {
      return actions;
   }

   protected void addAction(Action action)
   {
      actions.add(action);
   }

   /**
    * Runs the edit through the editor, which records it for undo; without such an editor the
    * edit is only executed.
    */
   @Override
   public void executeUndoableEdit(UndoableCommandEdit edit)
   {
      IEditor<M> e = editor;
      if (e instanceof IUndoableEditExecutor)
      {
         ((IUndoableEditExecutor) e).executeUndoableEdit(edit);
      }
      else
      {
         edit.execute();
      }
   }
}
