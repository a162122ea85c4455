package com.torrazo.ui.components;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Selects the previous tab of a tabbed pane; disabled while the first tab is selected.
 */
public class PreviousTabAction extends TabStepAction
{
   private static final long serialVersionUID = 1L;

   public PreviousTabAction(JTabbedPane tabs, String name, String mnemonic, Icon icon)
   {
      super(tabs, -1, name, mnemonic, icon);
   }
}
