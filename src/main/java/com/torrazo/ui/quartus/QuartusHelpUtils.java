package com.torrazo.ui.quartus;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Shows the help pages of the Quartus install: the page of a topic is
 * {@code <root>/common/help/<topic>.htm}, shown in a window of our own.
 */
public class QuartusHelpUtils
{
   private static final String HELP_ACTION_KEY = "quartusHelp";

   private QuartusHelpUtils()
   {
   }

   /**
    * Binds F1, anywhere in the component's window, to showing the topic's help page. A null
    * root directory gives launchHelp's error message.
    */
   public static void addF1HelpToComponent(JComponent component, final File quartusRootDir, final String topic)
   {
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), HELP_ACTION_KEY);
      component.getActionMap().put(HELP_ACTION_KEY, new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
            launchHelp(quartusRootDir == null ? null : quartusRootDir.getPath(), topic);
         }
      });
   }

   /**
    * Shows the topic's help page in a new window; a null root directory or a missing page gives an
    * error message instead. May be called from any thread.
    */
   public static void launchHelp(final String quartusRootDir, final String topic)
   {
      Runnable show = new Runnable()
      {
         public void run()
         {
            File page = (quartusRootDir == null) ? null : new File(quartusRootDir, "common/help/" + topic + ".htm");
            if (page == null || !page.isFile())
            {
               String where = (page == null) ? "QUARTUS_ROOTDIR is not set." : "There is no page " + page.getPath() + ".";
               JOptionPane.showMessageDialog(null, "The help is not available. " + where, "Help", JOptionPane.ERROR_MESSAGE);
               return;
            }
            JEditorPane pane = new JEditorPane();
            pane.setEditable(false);
            try
            {
               pane.setPage(page.toURI().toURL());
            }
            catch (IOException e)
            {
               JOptionPane.showMessageDialog(null, "The help is not available: " + e.getMessage(), "Help", JOptionPane.ERROR_MESSAGE);
               return;
            }
            JFrame frame = new JFrame("Help - " + topic);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new JScrollPane(pane));
            frame.setSize(700, 550);
            frame.setLocationByPlatform(true);
            frame.setVisible(true);
         }
      };
      if (EventQueue.isDispatchThread())
      {
         show.run();
      }
      else
      {
         EventQueue.invokeLater(show);
      }
   }
}
