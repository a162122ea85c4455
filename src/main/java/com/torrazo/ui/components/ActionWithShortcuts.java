package com.torrazo.ui.components;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action with an optional mnemonic, accelerator and id, set from resource text.
 */
public abstract class ActionWithShortcuts extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   private String actionId;

   public ActionWithShortcuts(String name)
   {
      super(name);
   }

   public ActionWithShortcuts(String name, String mnemonic)
   {
      super(name);
      setMnemonic(mnemonic);
   }

   /**
    * Sets the mnemonic from the first character of the text; null or empty text is ignored.
    */
   public void setMnemonic(String mnemonic)
   {
      if (mnemonic != null && mnemonic.length() > 0)
      {
         int keyCode = KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0));
         if (keyCode != KeyEvent.VK_UNDEFINED)
         {
            putValue(MNEMONIC_KEY, keyCode);
         }
      }
   }

   /**
    * Sets the accelerator from text in KeyStroke.getKeyStroke(String) syntax, e.g. "control S";
    * text that gives no key stroke is ignored.
    */
   public void setAcceleratorKey(String keyStroke)
   {
      KeyStroke stroke = (keyStroke == null) ? null : KeyStroke.getKeyStroke(keyStroke);
      if (stroke != null)
      {
         putValue(ACCELERATOR_KEY, stroke);
      }
   }

   /** Sets the id under which the editor finds this action. */
   public void setActionId(String actionId)
   {
      this.actionId = actionId;
   }

   public String getActionId()
   {
      return actionId;
   }

   public String getName()
   {
      return (String) getValue(NAME);
   }

   /**
    * Recomputes the enabled state; this base action is always enabled. Subclasses override it.
    */
   protected void updateEnabled()
   {
      setEnabled(true);
   }
}
