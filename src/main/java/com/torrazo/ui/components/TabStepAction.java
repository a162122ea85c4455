/*
 * Moves a tabbed pane's selection by a fixed step and keeps the action's enabled state in line
 * with the pane. Selection changes and added or removed tabs each call updateEnabled, which asks
 * hasTarget whether the stepped index exists.
 */
package com.torrazo.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Selects the tab a step away from the selected one; disabled when there is no such tab.
 */
abstract class TabStepAction extends ActionWithShortcuts
{
   private static final long serialVersionUID = 1L;

   private final JTabbedPane tabs;

   private final int step;

   TabStepAction(JTabbedPane tabs, int step, String name, String mnemonic, Icon icon)
   {
      super(name, mnemonic);
      this.tabs = tabs;
      this.step = step;
      putValue(SMALL_ICON, icon);
      tabs.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            updateEnabled();
         }
      });
      tabs.addContainerListener(new ContainerListener()
      {
         public void componentAdded(ContainerEvent e)
         {
            updateEnabled();
         }

         public void componentRemoved(ContainerEvent e)
         {
            updateEnabled();
         }
      });
      // Sets the state once here, since the listeners only react to later changes.
      updateEnabled();
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Checked again so that a direct call never selects an index outside the pane.
      if (hasTarget())
      {
         tabs.setSelectedIndex(tabs.getSelectedIndex() + step);
      }
   }

   @Override
   protected void updateEnabled()
   {
      setEnabled(hasTarget());
   }

   private boolean hasTarget()
   {
      int index = tabs.getSelectedIndex();
      // With no tab selected the index is -1, so there is no target. With 3 tabs and index 2
      // selected, step 1 gives 3, which is not below the count, so the action is disabled.
      return index >= 0 && index + step >= 0 && index + step < tabs.getTabCount();
   }
}
