package com.torrazo.ui.util;

import com.torrazo.ui.app.IEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Small Swing helpers.
 */
public class UiUtils
{
   /** Common sans-serif families, in order of preference. */
   private static final String[] SANS_SERIF_FONTS = { "Tahoma", "Verdana", "Arial", "Helvetica", "DejaVu Sans", "Liberation Sans" };

   private UiUtils()
   {
   }

   /**
    * @return the component itself if it is a window, else the window that contains it; null if
    *         there is none
    */
   public static Window getWindow(Component component)
   {
      if (component == null)
      {
         return null;
      }
      if (component instanceof Window)
      {
         return (Window) component;
      }
      return SwingUtilities.getWindowAncestor(component);
   }

   /**
    * Runs r on the event thread and waits until it has finished; on the event thread it runs at
    * once. An exception thrown by r goes to errorLogger, or is printed when that is null.
    */
   public static void invokeAndWait(final Runnable r, final Logger errorLogger)
   {
      Runnable guarded = new Runnable()
      {
         public void run()
         {
            try
            {
               r.run();
            }
            catch (RuntimeException | Error e)
            {
               if (errorLogger != null)
               {
                  errorLogger.log(Level.SEVERE, e.toString(), e);
               }
               else
               {
                  e.printStackTrace();
               }
            }
         }
      };
      if (EventQueue.isDispatchThread())
      {
         guarded.run();
         return;
      }
      try
      {
         EventQueue.invokeAndWait(guarded);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
      catch (InvocationTargetException e)
      {
         // guarded does not throw
         e.printStackTrace();
      }
   }

   /**
    * @return the first installed family among a few common sans-serif fonts, else "SansSerif"
    */
   public static String getDefaultSansSerifFontName()
   {
      List<String> installed = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
      for (String name : SANS_SERIF_FONTS)
      {
         if (installed.contains(name))
         {
            return name;
         }
      }
      return Font.SANS_SERIF;
   }

   /**
    * Shows read-only text in a modal dialog owned by the editor's window, with a Close button.
    */
   public static void showTextDialog(IEditor<?> editor, String title, String text)
   {
      final JDialog dialog = createDialog(editor, title, true);
      JTextArea textArea = new JTextArea(text, 30, 80);
      textArea.setEditable(false);
      textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
      textArea.setCaretPosition(0);
      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dialog.dispose();
         }
      });
      JPanel buttons = new JPanel();
      buttons.add(closeButton);
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
      panel.add(buttons, BorderLayout.SOUTH);
      dialog.setContentPane(panel);
      dialog.getRootPane().setDefaultButton(closeButton);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.pack();
      centerDialog(editor, dialog);
      dialog.setVisible(true);
   }

   /**
    * Places the dialog in the middle of the editor's window (of the screen if there is none).
    */
   public static void centerDialog(IEditor<?> editor, JDialog dialog)
   {
      dialog.setLocationRelativeTo(getWindow(editor.getComponent()));
   }

   /**
    * @return a new empty dialog owned by the editor's window
    */
   public static JDialog createDialog(IEditor<?> editor, String title, boolean modal)
   {
      Window owner = getWindow(editor.getComponent());
      return new JDialog(owner, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
   }

   /**
    * Lets the user select a range of rows by dragging the mouse over the list, from the row where
    * the button went down to the row under the mouse.
    */
   public static void addDragSelectionListener(final JList<?> list)
   {
      MouseAdapter listener = new MouseAdapter()
      {
         private int anchor = -1;

         @Override
         public void mousePressed(MouseEvent e)
         {
            anchor = SwingUtilities.isLeftMouseButton(e) ? list.locationToIndex(e.getPoint()) : -1;
         }

         @Override
         public void mouseDragged(MouseEvent e)
         {
            int index = list.locationToIndex(e.getPoint());
            if (anchor >= 0 && index >= 0)
            {
               list.setSelectionInterval(anchor, index);
               list.ensureIndexIsVisible(index);
            }
         }
      };
      list.addMouseListener(listener);
      list.addMouseMotionListener(listener);
   }
}
