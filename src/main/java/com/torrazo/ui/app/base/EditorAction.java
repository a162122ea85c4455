package com.torrazo.ui.app.base;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action that stands for another action which the editor finds by its id. The target is looked
 * up when first needed (it may be created after this action); from then on this action mirrors
 * the target's name, mnemonic, accelerator, icon and enabled state, and passes invocations on.
 */
public class EditorAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   /**
    * An editor that can find actions by id.
    */
   public static interface IEditorWithActions
   {
      /** @return the action with that id, or null if there is none (yet) */
      Action getAction(String id);
   }

   private final IEditorWithActions editor;
   private final String actionId;
   private Action target;
   private final PropertyChangeListener targetListener = new PropertyChangeListener()
   {
      public void propertyChange(PropertyChangeEvent evt)
      {
         copyFromTarget();
      }
   };

   /**
    * @param editor the editor that finds the target
    * @param actionId the target's id; also the name shown until the target is found
    */
   public EditorAction(IEditorWithActions editor, String actionId)
   {
      super(actionId);
      this.editor = editor;
      this.actionId = actionId;
   }

   /**
    * Looks the target up if it has not been found yet, and starts mirroring it.
    * @return the target, or null if the editor does not have it
    */
   public Action resolve()
   {
      if (target == null)
      {
         Action action = editor.getAction(actionId);
         if (action != null)
         {
            target = action;
            target.addPropertyChangeListener(targetListener);
            copyFromTarget();
         }
      }
      return target;
   }

   private void copyFromTarget()
   {
      putValue(NAME, target.getValue(NAME));
      putValue(MNEMONIC_KEY, target.getValue(MNEMONIC_KEY));
      putValue(ACCELERATOR_KEY, target.getValue(ACCELERATOR_KEY));
      putValue(SMALL_ICON, target.getValue(SMALL_ICON));
      setEnabled(target.isEnabled());
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      Action action = resolve();
      if (action != null && action.isEnabled())
      {
         action.actionPerformed(e);
      }
   }
}
