package com.torrazo.ui.components;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Selects the next tab of a tabbed pane; disabled while the last tab is selected.
 */
public class NextTabAction extends TabStepAction
{
   private static final long serialVersionUID = 1L;

   public NextTabAction(JTabbedPane tabs, String name, String mnemonic, Icon icon)
   {
      super(tabs, 1, name, mnemonic, icon);
   }
}
