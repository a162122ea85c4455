/*
 * Builds the editor in process through EditorFixture and checks the main window: title, tabs, File
 * and Templates menus, Debug menu visibility, the validation list, and Back/Next. It also checks
 * the ways out (Finish, File > Exit, the close box) and help through the button, F1 and HelpAction
 * with no page or no root. Clicks and reads run on the event thread through edt, and waitFor polls
 * a condition between empty event-thread tasks. Each test is limited to 60 seconds.
 */
package com.torrazo.componenteditor.app;

import static com.torrazo.componenteditor.EditorFixture.button;
import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.EditorFixture.find;
import static com.torrazo.componenteditor.EditorFixture.findAll;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.LogRecord;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The main window as the program starts it, and the ways out of it. */
@Timeout(60)
class EditorStartTest
{
   @TempDir
   File dir;

   /**
    * Polls for up to 20 seconds; each pass runs an empty task on the event thread, which both
    * paces the loop and lets queued events run before the next check.
    */
   static void waitFor(BooleanSupplier condition)
   {
      long end = System.currentTimeMillis() + 20000;
      while (!condition.getAsBoolean())
      {
         assertTrue(System.currentTimeMillis() < end, "timed out");
         edt(() -> { });
      }
   }

   /**
    * Collects only menu item texts, so separators and other components in the menu are skipped.
    */
   private static List<String> items(javax.swing.JMenu menu)
   {
      List<String> texts = new ArrayList<String>();
      for (Component c : menu.getMenuComponents())
         if (c instanceof JMenuItem)
            texts.add(((JMenuItem) c).getText());
      return texts;
   }

   @Test
   void startShowsTitleTabsAndMenus() throws Exception
   {
      // Two editors on the same folder, one with debug on, let the Debug menu's visibility be
      // compared; both are closed when the block ends.
      try (EditorFixture f = new EditorFixture(dir, false); EditorFixture d = new EditorFixture(dir, true))
      {
         // Drains first so the start tasks have run before the title is read.
         f.drain();
         assertEquals("Component Editor - new_component_hw.tcl", ((Frame) f.window()).getTitle());
         JTabbedPane tabs = f.tabs();
         List<String> names = new ArrayList<String>();
         for (int i = 0; i < tabs.getTabCount(); i++)
            names.add(tabs.getTitleAt(i));
         assertEquals(List.of("Introduction", "HDL Files", "Signals", "Interfaces", "Component Wizard"), names);
         assertEquals(List.of("New", "Open...", "Save", "Reanalyze HDL Files", "Exit"), items(f.menu("File")));
         assertEquals(8, items(f.menu("Templates")).size());
         assertFalse(f.menu("Debug").isVisible());
         assertTrue(d.menu("Debug").isVisible());
      }
   }

   @Test
   void backAndNextMoveBetweenTabs()
   {
      try (EditorFixture f = new EditorFixture(dir, false))
      {
         JTabbedPane tabs = f.tabs();
         // Two Next clicks from the first tab reach index 2, and one Back returns to 1.
         edt(() -> button(f.window(), "Next").doClick());
         edt(() -> button(f.window(), "Next").doClick());
         assertEquals(2, tabs.getSelectedIndex());
         edt(() -> button(f.window(), "Back").doClick());
         assertEquals(1, tabs.getSelectedIndex());
      }
   }

   @Test
   void listShowsValidationOfEmptyComponent()
   {
      try (EditorFixture f = new EditorFixture(dir, false))
      {
         JList<?> list = find(f.window(), JList.class, l -> true);
         // The validation results arrive later, so the list is polled until it holds exactly two
         // LogRecords, whose messages carry the level prefix.
         waitFor(() -> list.getModel().getSize() == 2);
         assertEquals("Info: The component has no HDL files.", ((LogRecord) list.getModel().getElementAt(0)).getMessage());
         assertEquals("Warning: The component has no signals.", ((LogRecord) list.getModel().getElementAt(1)).getMessage());
      }
   }

   @Test
   void finishOnUnchangedComponentEndsTheEditor()
   {
      try (EditorFixture f = new EditorFixture(dir, false))
      {
         Window window = f.window();
         // With nothing changed, Finish asks nothing; the editor must end within 20 seconds,
         // dispose its window and write no file into the folder.
         edt(() -> button(window, "Finish...").doClick());
         assertTimeoutPreemptively(Duration.ofSeconds(20), () -> f.editor.waitForFinish());
         assertFalse(window.isDisplayable());
         assertEquals(0, dir.list().length);
      }
   }

   @Test
   void exitAndCloseBoxEndTheEditor()
   {
      // f leaves through File > Exit and g through a close-box event, so each way is checked on
      // its own editor.
      try (EditorFixture f = new EditorFixture(dir, false); EditorFixture g = new EditorFixture(dir, false))
      {
         edt(() -> button(f.menu("File"), "Exit").doClick());
         assertTimeoutPreemptively(Duration.ofSeconds(20), () -> f.editor.waitForFinish());
         g.drain();
         Window window = g.window();
         // Dispatching WINDOW_CLOSING on the event thread reaches the window listeners as a click
         // on the close box would.
         edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
         assertTimeoutPreemptively(Duration.ofSeconds(20), () -> g.editor.waitForFinish());
         assertFalse(window.isDisplayable());
      }
   }

   /**
    * Returns the showing help frame, or null, so tests can check both that help opened and that it
    * did not.
    */
   private static Frame helpWindow()
   {
      for (Window w : Window.getWindows())
         if (w.isShowing() && w instanceof Frame && "Help - sopc_comp_editor".equals(((Frame) w).getTitle()))
            return (Frame) w;
      return null;
   }

   @Test
   void helpButtonAndF1ShowTheHelpPage()
   {
      try (EditorFixture f = new EditorFixture(dir, false))
      {
         edt(() -> button(f.window(), "Help").doClick());
         Frame help = helpWindow();
         // The page may load in the background, so the test waits until some editor pane holds
         // more than 100 characters.
         waitFor(() -> find(help, JEditorPane.class, p -> p.getDocument().getLength() > 100) != null);
         assertTrue(find(help, JEditorPane.class, p -> true).getPage().getPath().endsWith("/stubs/quartus/common/help/sopc_comp_editor.htm"));
         edt(help::dispose);
         JComponent main = f.editor.getComponent();
         // F1 is looked up in the WHEN_IN_FOCUSED_WINDOW map and its action called directly, so no
         // real key press or focus is needed.
         Object key = main.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("F1"));
         edt(() -> main.getActionMap().get(key).actionPerformed(null));
         assertNotNull(helpWindow());
         edt(() -> helpWindow().dispose());
      }
   }

   @Test
   void helpWithoutPageOrRootShowsAnError()
   {
      // Two cases: a root folder with no help page (the temporary folder) and no root at all; the
      // error text names the missing page or the unset variable.
      for (String root : new String[] { dir.getPath(), null })
      {
         // Called from the test thread, so the error dialog is found by polling rather than by
         // waiting on this call.
         new HelpAction(root).actionPerformed(null);
         waitFor(() -> EditorFixture.dialog("Help") != null);
         JDialog error = EditorFixture.dialog("Help");
         String message = find(error, JOptionPane.class, p -> true).getMessage().toString();
         assertTrue(message.contains(root == null ? "QUARTUS_ROOTDIR is not set" : "sopc_comp_editor.htm"), message);
         // The option pane's first button dismisses the error, after which no help window may be
         // open.
         edt(() -> findAll(error, javax.swing.JButton.class).get(0).doClick());
         assertNull(helpWindow());
      }
   }
}
