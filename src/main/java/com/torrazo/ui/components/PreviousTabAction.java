package com.torrazo.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Selects the previous tab of a tabbed pane; disabled while the first tab is selected.
 */
public class PreviousTabAction extends ActionWithShortcuts
{
   private static final long serialVersionUID = 1L;

   private final JTabbedPane tabs;

   public PreviousTabAction(JTabbedPane tabs, String name, String mnemonic, Icon icon)
   {
      super(name, mnemonic);
      this.tabs = tabs;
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
      updateEnabled();
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      int index = tabs.getSelectedIndex();
      if (index > 0)
         tabs.setSelectedIndex(index - 1);
   }

   @Override
   protected void updateEnabled()
   {
      int index = tabs.getSelectedIndex();
      setEnabled(index > 0);
   }
}
