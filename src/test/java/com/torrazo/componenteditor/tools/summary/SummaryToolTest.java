/*
 * Drives the Component Wizard summary tab through a live editor and checks the LiveModuleClass
 * profile that the tab edits. Each test builds an EditorFixture on a temporary directory and finds
 * Swing controls by component name or by button text. It changes them on the event thread with
 * edt, then calls drain before reading the profile or the window title. Undo and redo are reached
 * by invoking the action bound to a Ctrl key in the window's input map. The preview helpers post
 * their click later and then poll, because the preview dialog is modal and would otherwise block
 * the test thread.
 */
package com.torrazo.componenteditor.tools.summary;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.components.parametertable.ParameterTable;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.componenteditor.tools.file.SaveTask;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The Component Wizard tab: library fields, group list, HDL parameter table and Preview. */
@Timeout(120)
class SummaryToolTest
{
   /**
    * JUnit gives each test a fresh directory, and the new component's file name is expected inside
    * it, for example my_core_2_hw.tcl.
    */
   @TempDir
   File dir;
   /**
    * Each test assigns this itself, so it stays null when a test fails before building the
    * fixture.
    */
   EditorFixture f;

   @AfterEach
   void close()
   {
      // The null check covers a test that throws before the fixture exists, such as a failed file
      // write in the group test.
      if (f != null)
         f.close();
   }

   JTextField field(String name)
   {
      // Matches on the Swing component name, not on any visible label, so "name", "version", "url"
      // and the like must be names set on the fields.
      return EditorFixture.find(f.tabs(), JTextField.class, t -> name.equals(t.getName()));
   }

   /** Types the text into the field and presses Enter (or leaves the field). */
   void enter(String name, String text, boolean leave)
   {
      JTextField t = field(name);
      edt(() ->
      {
         // With leave set, every focus listener is called directly with a FOCUS_LOST event, so the
         // test needs no real focus; otherwise the action listeners fire as Enter would.
         t.setText(text);
         if (!leave)
            t.postActionEvent();
         else
            for (FocusListener l : t.getFocusListeners())
               l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
      });
      // Draining after the edit lets the profile reflect the change before the caller asserts on
      // it.
      f.drain();
   }

   void key(int k)
   {
      JRootPane root = ((JFrame) f.window()).getRootPane();
      // Looks up the Ctrl+k stroke in the window-wide input map and runs the bound action with a
      // null event; the tests pass VK_Z for undo and VK_Y for redo.
      edt(() -> root.getActionMap().get(root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .get(KeyStroke.getKeyStroke(k, KeyEvent.CTRL_DOWN_MASK))).actionPerformed(null));
   }

   String title()
   {
      // Draining first makes the title include the unsaved marker " *" once an edit has been
      // processed.
      f.drain();
      return ((JFrame) f.window()).getTitle();
   }

   void click(String text)
   {
      edt(() -> EditorFixture.button(f.tabs(), text).doClick());
      f.drain();
   }

   @Test
   void nameIsMadeSafeEmptyIgnoredAndANewComponentsFileFollowsIt()
   {
      f = new EditorFixture(dir, false);
      LiveModuleClass p = f.profile();
      // The text " my core-2 " is trimmed and its space and hyphen become underscores, giving
      // my_core_2; the Tcl file follows as my_core_2_hw.tcl.
      enter("name", " my core-2 ", false);
      assertEquals("my_core_2", p.getName());
      assertEquals(new File(dir, "my_core_2_hw.tcl"), p.getTclFile());
      assertTrue(title().endsWith("my_core_2_hw.tcl *"), title());
      // A blank name is ignored and leaves the profile unchanged.
      enter("name", "  ", false);
      assertEquals("my_core_2", p.getName());
      // One undo goes back to new_component, so the ignored blank entry added no undo step.
      key(KeyEvent.VK_Z);
      assertEquals("new_component", p.getName());
      assertEquals(new File(dir, "new_component_hw.tcl"), p.getTclFile());
      edt(() -> assertEquals("new_component", field("name").getText()));
      // a component that was opened keeps its file
      f.editor.getModel().setNewComponent(false);
      enter("name", "other", true);
      assertEquals("other", p.getName());
      assertEquals(new File(dir, "new_component_hw.tcl"), p.getTclFile());
   }

   @Test
   void libraryFieldsSaveOnEnterOrLeavingAndAreUndoable() throws Exception
   {
      f = new EditorFixture(dir, false);
      LiveModuleClass p = f.profile();
      JTextField version = field("version");
      edt(() ->
      {
         // A whole pasted string that is not a version is refused, so the field stays empty.
         version.setText("1.2-beta");
         assertEquals("", version.getText());
         Document doc = version.getDocument();
         try
         {
            // Typed one character at a time, the letters b and x are dropped, so "2.3b.x1" leaves
            // "2.3.1".
            for (char c : "2.3b.x1".toCharArray())
               doc.insertString(doc.getLength(), String.valueOf(c), null);
         }
         catch (Exception e)
         {
            throw new IllegalStateException(e);
         }
         assertEquals("2.3.1", version.getText());
      });
      // Committing an empty version gives the profile the version 1.0.
      enter("version", "", false);
      assertEquals("1.0", p.getVersion().getShortString());
      enter("version", "2.3.1", true);
      enter("displayName", "My Core", true);
      enter("description", "A core", false);
      enter("author", "Me", true);
      enter("icon", "icons/a.png", false);
      enter("url", "http://example.com/a.html", true);
      assertEquals("2.3.1", p.getVersion().getShortString());
      assertEquals("My Core", p.getDisplayName());
      assertEquals("A core", p.getDescription());
      assertEquals("Me", p.getAuthorship());
      assertEquals(new File(dir, "icons/a.png"), new File(p.getIconPath()));
      assertEquals("http://example.com/a.html", p.getDocumentUrl(EDocType.DATASHEET));
      assertTrue(title().endsWith(" *"), title());
      // Two undos revert the last two commits in reverse order, the URL and then the icon; the
      // redo restores only the icon.
      key(KeyEvent.VK_Z);
      key(KeyEvent.VK_Z);
      assertNull(p.getDocumentUrl(EDocType.DATASHEET));
      assertNull(p.getIconPath());
      key(KeyEvent.VK_Y);
      assertEquals(new File(dir, "icons/a.png"), new File(p.getIconPath()));
   }

   @Test
   void groupListOffersTheGroupsOfTheComponentsFoundAndTakesANewOne() throws Exception
   {
      // Writes two component files in subdirectories, each declaring a GROUP.
      Files.createDirectories(new File(dir, "t").toPath());
      Files.createDirectories(new File(dir, "b").toPath());
      Files.write(new File(dir, "t/tm_hw.tcl").toPath(), "set_module_property NAME tm\nset_module_property GROUP Peripherals/Timers\n".getBytes());
      Files.write(new File(dir, "b/br_hw.tcl").toPath(), "set_module_property NAME br\nset_module_property GROUP Bridges\n".getBytes());
      // user.dir points at the temporary directory only while the fixture is built, and the
      // finally block restores it for later tests.
      String userDir = System.getProperty("user.dir");
      System.setProperty("user.dir", dir.getPath());
      try
      {
         f = new EditorFixture(dir, false);
      }
      finally
      {
         System.setProperty("user.dir", userDir);
      }
      @SuppressWarnings("unchecked")
      JComboBox<String> combo = EditorFixture.find(f.tabs(), JComboBox.class, c -> "category".equals(c.getName()));
      List<String> items = new ArrayList<String>();
      // The combo fills asynchronously, so the loop polls up to 100 times at 100 ms intervals and
      // stops as soon as any item appears.
      for (int i = 0; i < 100 && items.isEmpty(); i++)
      {
         Thread.sleep(100);
         edt(() ->
         {
            for (int j = 0; j < combo.getItemCount(); j++)
               items.add(combo.getItemAt(j));
         });
      }
      // The list starts with an empty entry and has the parent group Peripherals besides
      // Peripherals/Timers, although no file names it on its own.
      assertEquals("[, Bridges, Peripherals, Peripherals/Timers]", items.toString());
      edt(() -> combo.setSelectedItem("Peripherals/Timers"));
      assertEquals("Peripherals/Timers", f.profile().getCategory());
      edt(() ->
      {
         // A new group is typed into the combo's editor and committed with an action event.
         JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
         editor.setText("My/Group");
         editor.postActionEvent();
      });
      assertEquals("My/Group", f.profile().getCategory());
      // Selecting a blank item keeps the previous category.
      edt(() -> combo.setSelectedItem(" "));
      assertEquals("My/Group", f.profile().getCategory());
   }

   @Test
   void parametersAreAddedRemovedAndEditedInTheTable() throws Exception
   {
      f = new EditorFixture(dir, false);
      LiveModuleClass p = f.profile();
      // Four adds give unique names: new_parameter, then the same name with the suffixes _1, _2
      // and _3.
      for (int i = 0; i < 4; i++)
         click(EditorStrings.ADD_HDL_PARAMETER_LABEL.toString());
      assertEquals("[new_parameter, new_parameter_1, new_parameter_2, new_parameter_3]", p.getParameterDescriptors().toString());
      ParameterDescriptor<?> pd = p.getParameterDescriptor("new_parameter");
      // A new parameter defaults to an INTEGER type, a default value of "0" and enabled.
      assertTrue(pd.getParameterHDLType() == VHDLGenericType.INTEGER && "0".equals(pd.getDefaultValueString()) && pd.isEnabled());
      ParameterTable table = EditorFixture.find(f.tabs(), ParameterTable.class, t -> true);
      String remove = EditorStrings.REMOVE_HDL_PARAMETER_LABEL.toString();
      edt(() ->
      {
         assertFalse(EditorFixture.button(f.tabs(), remove).isEnabled());
         // Rows 1 and 3 are selected as two separate intervals, so a single Remove deletes
         // new_parameter_1 and new_parameter_3.
         table.getSelectionModel().setSelectionInterval(1, 1);
         table.getSelectionModel().addSelectionInterval(3, 3);
      });
      click(remove);
      assertEquals("[new_parameter, new_parameter_2]", p.getParameterDescriptors().toString());
      // Remove is disabled again after the removal, as it was before any row was selected.
      edt(() -> assertFalse(EditorFixture.button(f.tabs(), remove).isEnabled()));
      click(EditorStrings.ADD_HDL_PARAMETER_LABEL.toString());
      // columns: grip, name, value, editable, type, group, tooltip
      Object[][] rows = { { "WIDTH", "16", true, VHDLGenericType.POSITIVE, "Data", "Width in bits" },
            { "WIDTH", "true", true, VHDLGenericType.BOOLEAN, "Data", "Use a FIFO" },
            { "MODE", "fast", false, VHDLGenericType.STRING, "", "Mode" } };
      edt(() ->
      {
         // The columns are shifted by one to skip the grip column 0.
         for (int r = 0; r < 3; r++)
            for (int c = 0; c < 6; c++)
               table.getModel().setValueAt(rows[r][c], r, c + 1);
      });
      f.drain();
      // Row 1 also asks for WIDTH, which row 0 already holds, so its name stays new_parameter_2
      // while its other cells still take effect.
      assertEquals("[WIDTH, new_parameter_2, MODE]", p.getParameterDescriptors().toString());
      StringBuilder s = new StringBuilder();
      for (ParameterDescriptor<?> d : p.getParameterDescriptors())
         s.append(d.getName() + ":" + d.getDefaultValueString() + ":" + d.isEnabled() + ":" + d.getParameterHDLType()
               + ":" + d.getType().getSimpleName() + ":" + p.getParameterGroup(d.getName()) + ":" + d.getDescription() + " ");
      // A BOOLEAN type turns the Java type into Boolean, an empty group is stored as null, and an
      // unchecked editable cell gives isEnabled false.
      assertEquals("WIDTH:16:true:POSITIVE:Integer:Data:Width in bits new_parameter_2:true:true:BOOLEAN:Boolean:Data:Use a FIFO "
            + "MODE:fast:false:STRING:String:null:Mode ", s.toString());
      edt(() -> table.clearSelection());
      // The type column, column 4, renders the type as the lowercase "positive".
      edt(() -> assertEquals("positive", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4)).getText()));
      // One undo reverts only the last cell set, MODE's tooltip, back to "".
      key(KeyEvent.VK_Z);
      assertEquals("", p.getParameterDescriptor("MODE").getDescription());
      // a component based on HDL: no adding, names locked
      Files.write(new File(dir, "x.v").toPath(), "module x #(parameter P = 1) (input a);\nendmodule\n".getBytes());
      // Once a top-level HDL file is set, Add is disabled and the name column can no longer be
      // edited.
      p.setTopLevelHdlFile(new File(dir, "x.v").getPath());
      f.drain();
      edt(() ->
      {
         assertFalse(EditorFixture.button(f.tabs(), EditorStrings.ADD_HDL_PARAMETER_LABEL.toString()).isEnabled());
         assertFalse(table.getModel().isCellEditable(0, 1));
      });
   }

   JDialog preview()
   {
      // the dialog is modal: click later, so that this thread goes on
      java.awt.EventQueue.invokeLater(() -> EditorFixture.button(f.tabs(), EditorStrings.PREVIEW_UI_LABEL.toString()).doClick());
      // The dialog is found by its title, "Preview of " plus the display name, polled up to 300
      // times at 50 ms intervals, about 15 s.
      String title = "Preview of " + f.profile().getDisplayName();
      for (int i = 0; i < 300; i++)
      {
         JDialog d = EditorFixture.dialog(title);
         if (d != null)
            return d;
         try
         {
            Thread.sleep(50);
         }
         catch (InterruptedException e)
         {
            throw new IllegalStateException(e);
         }
      }
      throw new AssertionError("no preview dialog");
   }

   /** Waits until the dialog is gone. */
   static void gone(JDialog d) throws InterruptedException
   {
      // Polls up to 100 times at 50 ms intervals, about 5 s, then asserts that the dialog has
      // closed.
      for (int i = 0; i < 100 && d.isShowing(); i++)
         Thread.sleep(50);
      assertFalse(d.isShowing());
   }

   @Test
   void previewShowsTheEditableParametersByGroupAndClosingChangesNothing() throws Exception
   {
      File file = new File(dir, "pv_hw.tcl");
      // WIDTH, FIFO and MODE can be edited; HIDDEN is disabled, and MODE has two allowed ranges.
      Files.write(file.toPath(), ("set_module_property NAME pv\nadd_parameter WIDTH positive 16\n"
            + "set_parameter_property WIDTH DESCRIPTION {Width in bits}\nset_parameter_property WIDTH GROUP Data\n"
            + "add_parameter FIFO boolean true\nset_parameter_property FIFO GROUP Data\n"
            + "add_parameter MODE string fast\nset_parameter_property MODE ALLOWED_RANGES {fast:Fast slow:Slow}\n"
            + "add_parameter HIDDEN integer 3\nset_parameter_property HIDDEN ENABLED false\n").getBytes());
      f = new EditorFixture(dir, false);
      f.run(new LoadTask(f.editor, file));
      // The loaded text is kept so that the save at the end can be compared with it.
      String tcl = new String(Files.readAllBytes(file.toPath()));
      // Each of the three ways of closing is tried in turn, and none may change WIDTH.
      for (String closer : new String[] { "Escape", EditorStrings.CANCEL.toString(), EditorStrings.FINISH.toString() })
      {
         JDialog d = preview();
         AtomicReference<JTextField> width = new AtomicReference<JTextField>();
         edt(() ->
         {
            List<String> labels = new ArrayList<String>();
            for (JLabel l : EditorFixture.findAll(d, JLabel.class))
               labels.add(l.getText());
            // HIDDEN has no label; MODE comes before the two parameters of the Data group, which
            // is the only titled border.
            assertEquals("[pv_0, MODE:, WIDTH:, FIFO:]", labels.toString());
            List<String> groups = new ArrayList<String>();
            for (JComponent c : EditorFixture.findAll(d, JComponent.class))
               if (c.getBorder() instanceof TitledBorder)
                  groups.add(((TitledBorder) c.getBorder()).getTitle());
            assertEquals("[Data]", groups.toString());
            width.set(EditorFixture.find(d, JTextField.class, t -> true));
            assertEquals("16", width.get().getText());
            assertEquals("Width in bits", width.get().getToolTipText());
            assertTrue(EditorFixture.find(d, JCheckBox.class, c -> true).isSelected());
            JComboBox<?> mode = EditorFixture.find(d, JComboBox.class, c -> true);
            assertEquals(2, mode.getItemCount());
            assertEquals("fast", String.valueOf(((ParameterDescriptor.Range<?>) mode.getSelectedItem()).getValue()));
            // Committing "0" in the positive WIDTH field adds a message to the list instead of
            // changing the model.
            width.get().setText("0");
            width.get().postActionEvent();
            JList<?> messages = EditorFixture.find(d, JList.class, l -> true);
            assertEquals("WIDTH: '0' is not a positive number", messages.getModel().getElementAt(0));
            // Escape is sent as a raw key press on the field, not through a button.
            if (closer.equals("Escape"))
               width.get().dispatchEvent(new KeyEvent(width.get(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                     KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            else
               EditorFixture.button(d, closer).doClick();
         });
         gone(d);
         // Even after Finish, WIDTH keeps the default value 16 that was loaded.
         assertEquals("16", f.profile().getParameterDescriptor("WIDTH").getDefaultValueString());
      }
      // with -debug the parameters users cannot change are shown too, disabled
      f.editor.getModel().setDebug(true);
      JDialog d = preview();
      edt(() ->
      {
         JLabel hidden = EditorFixture.find(d, JLabel.class, l -> "HIDDEN:".equals(l.getText()));
         assertNotNull(hidden);
         Component field = hidden.getParent().getComponent(hidden.getParent().getComponentZOrder(hidden) + 1);
         assertFalse(field.isEnabled());
         EditorFixture.button(d, EditorStrings.CANCEL.toString()).doClick();
      });
      gone(d);
      // the legal values survive a save
      f.run(new SaveTask(f.editor.getModel()));
      String saved = new String(Files.readAllBytes(file.toPath()));
      assertTrue(saved.contains("set_parameter_property MODE ALLOWED_RANGES {fast:Fast slow:Slow}"), saved);
      assertNotEquals(tcl, saved);
   }
}
