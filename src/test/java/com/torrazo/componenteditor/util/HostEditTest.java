/*
 * Drives ComponentEditorUtils.editComponent and editNewComponent as a host program would. Each
 * call opens a modal dialog owned by the host's JFrame and works on the test's Conan library.
 * hostEdits changes the display name, clicks Finish and answers the Save Changes prompt, then
 * joins the editor's waiting thread before disposing the frame. The tests then check what the
 * library holds afterwards.
 */
package com.torrazo.componenteditor.util;

import static com.torrazo.componenteditor.EditorFixture.button;
import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.EditorFixture.find;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.app.ComponentEditor;
import com.torrazo.componenteditor.components.parametertable.ParameterTable;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleTclInterpreter;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** A host program edits a library component with ComponentEditorUtils.editComponent. */
@Timeout(60)
class HostEditTest
{
   @TempDir
   File dir;

   /**
    * JUnit creates a new instance of the class for each test by default, so each test starts with
    * its own freshly created parts library.
    */
   Conan library = ConanUtils.createSopcPartsLibrary();
   /**
    * The card a test created, kept so that the assertions can compare it with what the library
    * holds after the edit.
    */
   ICatalogCard card;

   /**
    * Opens the editor on the host's frame with the card and file, sets the display name in the
    * Component Wizard tab, clicks Finish and answers the save prompt; waits until the editor and
    * its library update are done.
    */
   private void hostEdits(String answer) throws Exception
   {
      File file = new File(dir, "hostwidget_hw.tcl");
      Files.writeString(file.toPath(), "set_module_property NAME hostwidget\nset_module_property DISPLAY_NAME Old\nset_module_property GROUP Test/Host\n");
      card = LiveModuleTclInterpreter.tclToElementClass(file, library, Logger.getAnonymousLogger());
      // The card is in the library before the edit starts, which is why dontSaveLeavesTheLibrary
      // expects one more entry than it saw beforehand.
      library.addCatalogCard(card);
      hostEdits(card, file, "Old", "New", answer);
   }

   /**
    * As above for the card and file given (both null: a new component, by editNewComponent),
    * with the display name shown at first and the one typed.
    */
   private void hostEdits(ICatalogCard card, File file, String shown, String typed, String answer) throws Exception
   {
      JFrame frame = new JFrame("host");
      // A null file means a new component: editNewComponent gets no card, and the display name
      // then starts as new_component.
      ComponentEditor editor = file == null ? ComponentEditorUtils.editNewComponent(frame, library, dir, false, "avalon_slave")
            : ComponentEditorUtils.editComponent(frame, library, dir, card, file, false, "avalon_slave");
      Thread waiter = null;
      // The editor's waiting thread is found by its name right after the editor opens, and it is
      // joined at the end to wait until the editor and its library update are done.
      for (Thread t : Thread.getAllStackTraces().keySet())
         if (t.getName().equals("Waiting for component editor"))
            waiter = t;
      JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(editor.getComponent());
      assertSame(frame, dialog.getOwner());
      assertTrue(dialog.isModal());
      JTextField displayName = find(dialog, JTextField.class, t -> "displayName".equals(t.getName()));
      // start and the load task are queued on the event thread: once it has run them, the tasks
      // are drained, so the editor shows the copy loaded from the file
      edt(() -> { });
      EditorFixture.drain(editor);
      assertTrue(dialog.isShowing());
      // The editor works on a copy loaded from the file, not on the library's card object itself.
      assertTrue(card == null || editor.getModel().getHdlProfile() != card);
      assertEquals(shown, displayName.getText());
      edt(() ->
      {
         displayName.setText(typed);
         // postActionEvent fires the field's action as Enter would, so the typed name is committed
         // before Finish is clicked.
         displayName.postActionEvent();
      });
      // Finish opens the modal Save Changes prompt, whose display does not return until it is
      // answered, so the click is queued without waiting and this thread polls for the prompt
      // instead.
      EventQueue.invokeLater(() -> button(dialog, "Finish...").doClick());
      JDialog prompt = null;
      while ((prompt = EditorFixture.dialog("Save Changes")) == null)
         Thread.sleep(50);
      JDialog p = prompt;
      edt(() -> button(p, answer).doClick());
      waiter.join();
      edt(() -> frame.dispose());
      // The editor dialog must be disposed by the time its waiting thread has ended.
      assertFalse(dialog.isDisplayable());
   }

   @Test
   void savedChangesReplaceTheCard() throws Exception
   {
      hostEdits("Save");
      List<ICatalogCard> mine = new ArrayList<ICatalogCard>();
      for (ICatalogCard c : library.getCatalog(null))
         if ("hostwidget".equals(c.getName()))
            mine.add(c);
      // Saving must leave exactly one card named hostwidget: a new object replacing the old one,
      // with the typed display name and with the group Test/Host carried over as its only
      // category.
      assertEquals(1, mine.size());
      assertNotSame(card, mine.get(0));
      assertEquals("New", mine.get(0).getDisplayName());
      assertEquals(List.of("Test/Host"), new ArrayList<String>(mine.get(0).getCategories()));
   }

   @Test
   void dontSaveLeavesTheLibrary() throws Exception
   {
      // Taken before hostEdits, which adds its card, hence the single extra entry afterwards.
      List<ICatalogCard> before = new ArrayList<ICatalogCard>(library.getCatalog(null));
      hostEdits("Don't Save");
      // Lets any events still queued on the event thread run before the library is read.
      edt(() -> { });
      assertEquals(before.size() + 1, library.getCatalog(null).size());
      assertTrue(library.getCatalog(null).containsAll(before));
      assertTrue(library.getCatalog(null).contains(card));
      assertEquals("Old", card.getDisplayName());
   }

   @Test
   void aCardEditedWithoutItsFileShowsItsParameters() throws Exception
   {
      File file = new File(dir, "p_hw.tcl");
      Files.writeString(file.toPath(), "set_module_property NAME p\nadd_parameter WIDTH integer 8\n");
      card = LiveModuleTclInterpreter.tclToElementClass(file, library, Logger.getAnonymousLogger());
      JFrame frame = new JFrame("host");
      // With a null file the editor is built from the card alone, and the parameter table must
      // still show the one WIDTH parameter.
      ComponentEditor editor = ComponentEditorUtils.editComponent(frame, library, dir, card, null, false, "avalon_slave");
      edt(() -> { });
      EditorFixture.drain(editor);
      try
      {
         ParameterTable table = find(SwingUtilities.getWindowAncestor(editor.getComponent()), ParameterTable.class, t -> true);
         edt(() -> assertEquals(1, table.getRowCount()));
      }
      finally
      {
         // Done in finally so that the editor is finished and waited for, and its frame disposed,
         // even when the assertion fails.
         editor.editorFinished();
         editor.waitForFinish();
         edt(() -> frame.dispose());
      }
   }

   @Test
   void aNewComponentSavedInTheProjectDirectoryIsAddedToTheLibrary() throws Exception
   {
      hostEdits(null, null, "new_component", "Fresh", "Save");
      List<String> names = new ArrayList<String>();
      for (ICatalogCard c : library.getCatalog(null))
         if ("new_component".equals(c.getName()))
            names.add(c.getDisplayName());
      assertEquals(List.of("Fresh"), names);
      // The new component is written as new_component_hw.tcl in the project directory, and its
      // card appears with the typed display name.
      assertTrue(new File(dir, "new_component_hw.tcl").exists());
   }
}
