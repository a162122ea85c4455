/*
 * Drives the File menu, LoadTask, the ways out with unsaved changes, the Debug menu's generated
 * Tcl and Ctrl+Z/Ctrl+Y through one EditorFixture per test, closed after each test. Modal prompts
 * hold the event thread, so each answer is arranged before the action: when starts a daemon thread
 * that polls for a dialog or component and then acts on the event thread, and answer uses it to
 * click a named button in a titled dialog. click, enabled and title drain the editor's tasks
 * before returning or reading, so assertions see finished work.
 */
package com.torrazo.componenteditor.tools.file;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.resources.EditorStrings.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetComponentDescriptionEdit;
import com.torrazo.componenteditor.edits.SetComponentNameEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.ui.app.base.EditorProxy;
import com.torrazo.utilities.AltFile;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The File menu, the ways out, the Debug menu's Tcl and undo/redo, each through the editor. */
@Timeout(120)
class FileJobsTest
{
   @TempDir
   File dir;
   /**
    * Holds the current fixture so the after-each step closes it even when a test fails; leave
    * replaces it.
    */
   EditorFixture f;

   @AfterEach
   void close()
   {
      // Null when a test failed before making its fixture.
      if (f != null)
         f.close();
   }

   /** From another thread: once the search finds something, hands it to the code on the event thread. */
   static <T> void when(Supplier<T> search, Consumer<T> code)
   {
      // Tries 300 times, 100 ms apart (about 30 seconds), then gives up without notice; as a
      // daemon it never keeps the JVM alive.
      Thread t = new Thread(() ->
      {
         for (int i = 0; i < 300; i++)
         {
            T found = search.get();
            if (found != null)
            {
               // The found value is handed to the code on the event thread; this thread waits
               // until the code has run.
               edt(() -> code.accept(found));
               return;
            }
            try
            {
               Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
               return;
            }
         }
      });
      t.setDaemon(true);
      t.start();
   }

   /** @return a component of the type in a showing dialog, or null */
   static <T> T inDialog(Class<T> type)
   {
      // Returns the match from the first showing dialog that contains the type, so only one such
      // dialog should be open.
      for (Window w : Window.getWindows())
         if (w instanceof JDialog && w.isShowing() && EditorFixture.find(w, type, x -> true) != null)
            return EditorFixture.find(w, type, x -> true);
      return null;
   }

   /** From another thread: clicks the button once the dialog with that title shows. */
   static AtomicBoolean answer(EditorStrings title, EditorStrings button)
   {
      // Set just before the click, so a caller can check afterwards that the prompt did show.
      AtomicBoolean done = new AtomicBoolean();
      when(() -> EditorFixture.dialog(title.toString()), d ->
      {
         done.set(true);
         EditorFixture.button(d, button.toString()).doClick();
      });
      return done;
   }

   void click(EditorStrings menu, EditorStrings item)
   {
      // If the item opens a modal prompt, this call returns only once the prompt is closed, which
      // is why answers are arranged first.
      edt(() -> EditorFixture.button(f.menu(menu.toString()), item.toString()).doClick());
      f.drain();
   }

   /** @return whether the tabs' button with that text is enabled */
   boolean enabled(EditorStrings text)
   {
      // Drains first so the button state reflects the tasks queued so far.
      f.drain();
      return EditorFixture.button(f.tabs(), text.toString()).isEnabled();
   }

   String title()
   {
      f.drain();
      return ((JFrame) f.window()).getTitle();
   }

   static File write(File file, String text) throws Exception
   {
      // Makes missing parent folders, writes the text in the platform charset and returns the file
      // for chaining.
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes());
      return file;
   }

   @Test
   void newAsksFirstThenStartsAnEmptyComponentInTheSameFolder() throws Exception
   {
      f = new EditorFixture(dir, true);
      f.model.setNewInterfaceType("conduit_end");
      File sub = new File(dir, "sub");
      LiveModuleClass old = f.profile();
      // The old component's Tcl file lives in sub, so New is expected to place the new component
      // in that same folder.
      old.setTclFile(new File(sub, "old_hw.tcl"));
      String v = write(new File(dir, "old.v"), "module old(input clk);\nendmodule\n").getPath();
      edt(() ->
      {
         old.setFiles(List.of(new FileInfo(v, true, true)));
         old.setTopLevelHdlFile(v);
      });
      // With a top-level HDL file set, both Add Signal and Create HDL must be disabled.
      assertFalse(enabled(ADD_SIGNAL_BUTTON_LABEL) || enabled(CREATE_HDL_BUTTON_LABEL));
      // Cancel at the save prompt leaves the old component in place.
      answer(SAVE_CHANGES_TITLE, CANCEL);
      click(FILE_MENU_NAME, NEW);
      assertSame(old, f.profile());
      // Don't Save lets New go ahead without writing the old file.
      answer(SAVE_CHANGES_TITLE, NO_DONT_SAVE);
      click(FILE_MENU_NAME, NEW);
      ComponentModel m = f.editor.getModel();
      assertNotSame(old, m.getHdlProfile());
      assertEquals(new File(sub, "new_component_hw.tcl"), m.getHdlProfile().getTclFile());
      // Debug, new interface type and project folder carry over to the new component, which starts
      // unchanged.
      assertTrue(m.getDebug() && m.isNewComponent() && !m.hasUnsavedChanges());
      assertEquals("conduit_end", m.getNewInterfaceType());
      assertEquals(dir, m.getProjectDirectory());
      assertFalse(new File(sub, "old_hw.tcl").exists());
      // The empty component has no HDL file, so both buttons come back enabled.
      assertTrue(enabled(ADD_SIGNAL_BUTTON_LABEL) && enabled(CREATE_HDL_BUTTON_LABEL));
   }

   @Test
   void openAndCommandLineReplaceTheComponentInEveryTab() throws Exception
   {
      write(new File(dir, "a/alpha.v"), "module alpha(input clk);\nendmodule\n");
      File a = write(new File(dir, "a/alpha_hw.tcl"), "set_module_property NAME alpha\nset_module_property AUTHOR Ann\n"
            + "set_module_property TOP_LEVEL_HDL_FILE alpha.v\nadd_file alpha.v {SYNTHESIS SIMULATION}\n"
            + "add_interface c clock sink\nadd_interface_port c clk clk Input 1\n");
      f = new EditorFixture(dir, false);
      AtomicReference<FileFilter> filter = new AtomicReference<FileFilter>();
      // The file chooser is modal, so it is answered from another thread; its filter is kept to
      // check afterwards.
      when(() -> inDialog(JFileChooser.class), c ->
      {
         filter.set(c.getFileFilter());
         c.setSelectedFile(a);
         c.approveSelection();
      });
      click(FILE_MENU_NAME, OPEN);
      f.drain();
      // The filter accepts folders and a .ptf name and rejects a Verilog file.
      assertTrue(filter.get().accept(dir) && filter.get().accept(new File("class.ptf")));
      assertFalse(filter.get().accept(new File("alpha.v")));
      assertEquals("alpha", f.profile().getName());
      assertEquals("Ann", EditorFixture.find(f.tabs(), JTextField.class, t -> "author".equals(t.getName())).getText());
      // The title carries the " *" mark right after the open.
      assertEquals("Component Editor - alpha_hw.tcl *", title());
      assertFalse(enabled(ADD_SIGNAL_BUTTON_LABEL) || enabled(CREATE_HDL_BUTTON_LABEL));
      // as ComponentEditorApp does with a component file named on the command line
      write(new File(dir, "b/beta_hw.tcl"), "set_module_property NAME beta\n");
      EditorProxy<ComponentModel> proxy = new EditorProxy<ComponentModel>();
      proxy.setEditor(f.editor);
      // Loads through an EditorProxy and an absolute path built from the folder with a trailing
      // slash, as the app does with a file named on the command line.
      f.run(new LoadTask(proxy, new File(AltFile.getAbsolutePath(AltFile.ensureTrailingSlash(dir.getPath()), "b/beta_hw.tcl"))));
      assertEquals("beta", EditorFixture.find(f.tabs(), JTextField.class, t -> "name".equals(t.getName())).getText());
      // Fields absent from beta's Tcl are cleared, not kept from alpha.
      assertEquals("", EditorFixture.find(f.tabs(), JTextField.class, t -> "author".equals(t.getName())).getText());
      assertEquals(0, f.profile().getPorts().size());
      assertTrue(enabled(ADD_SIGNAL_BUTTON_LABEL) && enabled(CREATE_HDL_BUTTON_LABEL));
   }

   @Test
   void callbacksAreRemovedOrTheLoadIsCancelled() throws Exception
   {
      File cb = write(new File(dir, "cb_hw.tcl"), "set_module_property NAME cb\n"
            + "set_module_property ELABORATION_CALLBACK elaborate\nproc elaborate {} {}\n");
      f = new EditorFixture(dir, false);
      LiveModuleClass old = f.profile();
      // Cancel at the callbacks prompt leaves the old component loaded.
      answer(TCL_WITH_CALLBACKS_TITLE, CANCEL);
      f.run(new LoadTask(f.editor, cb));
      assertSame(old, f.profile());
      // Closing the prompt with the close box must also cancel the load.
      when(() -> EditorFixture.dialog(TCL_WITH_CALLBACKS_TITLE.toString()), d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
      f.run(new LoadTask(f.editor, cb));
      assertSame(old, f.profile());
      // Removing the callbacks loads the component without them.
      answer(TCL_WITH_CALLBACKS_TITLE, REMOVE_TCL_CALLBACKS_LABEL);
      f.run(new LoadTask(f.editor, cb));
      assertEquals("cb", f.profile().getName());
      assertFalse(f.profile().hasCallbacks());
   }

   @Test
   void saveWritesTheNamedFileKeepsABackupAndClearsTheMark() throws Exception
   {
      f = new EditorFixture(dir, false);
      edt(() -> f.editor.executeUndoableEdit(new SetComponentNameEdit(f.profile(), "alpha", true)));
      // Both files are written after the edit and before Save, so they stand for earlier saved
      // versions.
      File file = write(new File(dir, "alpha_hw.tcl"), "old");
      write(new File(dir, "alpha_hw.tcl~"), "older");
      assertEquals("Component Editor - alpha_hw.tcl *", title());
      click(FILE_MENU_NAME, SAVE);
      // Save moves the current file to the ~ backup, replacing the older backup.
      assertEquals("old", new String(Files.readAllBytes(new File(dir, "alpha_hw.tcl~").toPath())));
      assertTrue(new String(Files.readAllBytes(file.toPath())).contains("set_module_property NAME alpha\n"));
      // The unsaved mark is gone and the component no longer counts as new.
      assertEquals("Component Editor - alpha_hw.tcl", title());
      assertFalse(f.editor.getModel().isNewComponent());
   }

   /** Edits the description, then leaves the editor the given way answering the prompt. */
   boolean leave(Runnable way, EditorStrings answer) throws Exception
   {
      // The new fixture is stored in f so the way's lambdas, which read f, act on it and the
      // after-each step closes it.
      EditorFixture e = new EditorFixture(dir, false);
      f = e;
      edt(() -> e.editor.executeUndoableEdit(new SetComponentDescriptionEdit(e.profile(), "d")));
      AtomicBoolean asked = answer(SAVE_CHANGES_TITLE, answer);
      way.run();
      // Waits up to 50 times 100 ms (5 seconds) for the window to go; after Cancel the full wait
      // passes.
      for (int i = 0; i < 50 && e.window().isDisplayable(); i++)
         Thread.sleep(100);
      assertTrue(asked.get());
      // True means the editor stayed open.
      return e.window().isDisplayable();
   }

   @Test
   void leavingWithUnsavedChangesAsksYesNoCancel() throws Exception
   {
      File file = new File(dir, "new_component_hw.tcl");
      // Reads f when run, so it targets the fixture leave has just made.
      Runnable closeBox = () -> edt(() -> f.window().dispatchEvent(new WindowEvent(f.window(), WindowEvent.WINDOW_CLOSING)));
      // Cancel keeps the editor open and writes nothing.
      assertTrue(leave(closeBox, CANCEL));
      f.drain();
      assertFalse(file.exists());
      // The cancelled editor is still open, so it is closed before leave makes the next one.
      f.close();
      assertFalse(leave(() -> edt(() -> EditorFixture.button(f.menu(FILE_MENU_NAME.toString()), EXIT.toString()).doClick()), NO_DONT_SAVE));
      assertFalse(file.exists());
      // Answering Yes at the prompt opened by the Save Component button writes the file with the
      // new description.
      assertFalse(leave(() -> edt(() -> EditorFixture.button(f.window(), SAVE_COMPONENT_BUTTON_LABEL.toString()).doClick()), YES_SAVE));
      assertTrue(new String(Files.readAllBytes(file.toPath())).contains("DESCRIPTION d\n"));
   }

   @Test
   void showGeneratedTclShowsWhatSaveWrites() throws Exception
   {
      f = new EditorFixture(dir, true);
      assertTrue(f.menu(DEBUG_MENU_NAME.toString()).isVisible());
      edt(() -> f.editor.executeUndoableEdit(new SetComponentDescriptionEdit(f.profile(), "shown")));
      AtomicReference<String> shown = new AtomicReference<String>();
      // The Tcl dialog is modal, so its text is read and the dialog closed from another thread.
      when(() -> inDialog(JTextArea.class), t ->
      {
         shown.set(t.getText());
         EditorFixture.button(t.getTopLevelAncestor(), "Close").doClick();
      });
      click(DEBUG_MENU_NAME, SHOW_GENERATED_TCL);
      click(FILE_MENU_NAME, SAVE);
      String saved = new String(Files.readAllBytes(new File(dir, "new_component_hw.tcl").toPath()));
      assertTrue(saved.contains("shown"));
      // Apart from the first whole comment line, removed from both, the shown Tcl must equal the
      // saved file.
      assertEquals(shown.get().replaceFirst("\n# .*\n", ""), saved.replaceFirst("\n# .*\n", ""));
   }

   @Test
   void ctrlZAndCtrlYUndoAndRedoATabEdit()
   {
      f = new EditorFixture(dir, false);
      JTextField field = EditorFixture.find(f.tabs(), JTextField.class, t -> "description".equals(t.getName()));
      JRootPane root = ((JFrame) f.window()).getRootPane();
      // Finds the key's action through the root pane's WHEN_IN_FOCUSED_WINDOW bindings and calls
      // it directly, so no key event or focus is needed.
      Consumer<Integer> key = k -> edt(() -> root.getActionMap()
            .get(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(k, KeyEvent.CTRL_DOWN_MASK)))
            .actionPerformed(null));
      edt(() ->
      {
         field.setText("typed");
         // Posting the action event commits the typed text as Enter would, turning it into an edit
         // of the profile.
         field.postActionEvent();
      });
      assertEquals("typed", f.profile().getDescription());
      key.accept(KeyEvent.VK_Z);
      // Undo restores the empty description in both the profile and the field; redo below brings
      // "typed" back in both.
      assertEquals("", f.profile().getDescription());
      assertEquals("", field.getText());
      key.accept(KeyEvent.VK_Y);
      assertEquals("typed", f.profile().getDescription());
      assertEquals("typed", field.getText());
   }
}
