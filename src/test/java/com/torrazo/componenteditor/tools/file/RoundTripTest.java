/*
 * Drives the editor end to end through EditorFixture. One test builds a component with edits,
 * snapshots its tabs with tabs(), saves it to a _hw.tcl file, opens that file again, and requires
 * the same snapshot and the same generated Tcl. A second test opens a hand-written script, and a
 * third loads broken Tcl and reads the error from the progress dialog. Each test writes its HDL
 * and Tcl files into the JUnit temporary directory and builds its own fixture, which close()
 * disposes of afterwards. Edits run on the event dispatch thread through the editor, and f.drain()
 * waits for background tasks before results are read.
 */
package com.torrazo.componenteditor.tools.file;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.edits.*;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.LogRecord;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The _hw.tcl round trip: what every tab shows survives Save and Open; other files that open. */
@Timeout(180)
class RoundTripTest
{
   /**
    * JUnit supplies a fresh directory per test, so file names such as mycore_hw.tcl never clash
    * between tests.
    */
   @TempDir
   File dir;
   /**
    * Built inside each test, which passes its own constructor flag (true in the first test, false
    * in the others).
    */
   EditorFixture f;

   @AfterEach
   void close()
   {
      // A test that fails before building the fixture leaves f null, and calling close() on null
      // would throw.
      if (f != null)
         f.close();
   }

   void edit(UndoableCommandEdit e)
   {
      // Runs the edit on the event dispatch thread through the editor's executeUndoableEdit
      // instead of applying it to the profile directly.
      edt(() -> f.editor.executeUndoableEdit(e));
   }

   static void write(File file, String text) throws Exception
   {
      // getBytes uses the platform charset; every text written here is plain ASCII, so the bytes
      // are the same on any platform.
      Files.write(file.toPath(), text.getBytes());
   }

   /**
    * Every table cell, text, label, combo choice and check mark of every tab, but for the
    * interface counts in the section titles (kept from when a section was built) and the
    * top-level module combo (it selects the module named like the component).
    */
   String tabs()
   {
      // Components are visited in findAll's order, so two snapshots compare equal only when the
      // same widgets show the same values in the same order.
      StringBuilder s = new StringBuilder();
      edt(() ->
      {
         // Labels lose their interface count, so "Interface 2 of 3: s" is kept as "Interface 2:
         // s". String.valueOf writes a null label text as "null" instead of failing. A check box
         // or button adds its text followed by true or false, so a changed check mark changes the
         // snapshot.
         for (Component c : EditorFixture.findAll(f.tabs(), Component.class))
         {
            if (c instanceof JTable)
            {
               JTable t = (JTable) c;
               // Cells are taken row by row, each followed by '|', so a row with the cells P, 5
               // and false reads P|5|false|. That is the form handWrittenFileOpens looks for.
               for (int r = 0; r < t.getRowCount(); r++)
                  for (int k = 0; k < t.getColumnCount(); k++)
                     s.append(t.getValueAt(r, k)).append('|');
            }
            else if (c instanceof JTextComponent)
               s.append(((JTextComponent) c).getText());
            else if (c instanceof JLabel)
               s.append(String.valueOf(((JLabel) c).getText()).replaceFirst(" of \\d+:", ":"));
            else if (c instanceof JComboBox && !"top_level_module".equals(c.getName()))
               s.append(((JComboBox<?>) c).getSelectedItem());
            else if (c instanceof AbstractButton)
               s.append(((AbstractButton) c).getText()).append(((AbstractButton) c).isSelected());
            else
               continue;
            // Reached only for the kinds matched above; containers and other components hit the
            // continue and add no newline.
            s.append('\n');
         }
      });
      return s.toString();
   }

   static String undated(String tcl)
   {
      // Replaces the first comment line that follows a newline with a bare "#", so two generated
      // scripts compare equal whatever that line holds; later comment lines are compared as they
      // are.
      return tcl.replaceFirst("\n# [^\n]*\n", "\n#\n");
   }

   @Test
   void savedComponentOpensTheSameInEveryTab() throws Exception
   {
      // mycore.v declares seven ports and the parameters WIDTH and DEPTH. helper.v is listed as a
      // second file, but mycore.v is the path passed as the top-level file.
      write(new File(dir, "mycore.v"), "module mycore #(parameter WIDTH = 8, parameter DEPTH = 4) (\n"
            + " input clk,\n input reset,\n input [3:0] address,\n input write,\n input [WIDTH-1:0] writedata,\n"
            + " output [WIDTH-1:0] readdata,\n output [7:0] led\n);\nendmodule\n");
      write(new File(dir, "helper.v"), "module helper (input a, output b);\nendmodule\n");
      f = new EditorFixture(dir, true);
      LiveModuleClass p = f.profile();
      String top = new File(dir, "mycore.v").getPath();
      edit(new UpdateHdlFilesEdit(p, Arrays.asList(new FileInfo(top, true, true),
            new FileInfo(new File(dir, "helper.v").getPath(), true, false)), top, true));
      // Drained twice, so that tasks queued by the first round's tasks also finish before the
      // profile is checked.
      f.drain();
      f.drain();
      assertEquals("mycore", p.getTopLevelHdlModule());
      // clk, reset, address, write, writedata, readdata and led: all seven ports of mycore.
      assertEquals(7, p.getPorts().size());
      assertNotNull(p.getConnectionPoint("clock_reset"));
      // the conduit, and one interface property changed
      // (set before the port move, whose refresh of the Interfaces tab then shows it)
      p.setInterfaceProperty("readWaitTime", "3", "avalon_slave_0");
      p.addInterface("leds", "conduit", "end", "");
      // led leaves the interface the analysis gave it and becomes the export signal of the new
      // leds conduit.
      p.movePortToInterface("led", "export", "leds");
      // The edits below set parameter defaults, tooltips, groups, type and editability, plus the
      // component's name, display name, version, category, description, author, icon and URL. A
      // value lost in saving or loading makes the snapshots differ.
      edit(new SetParameterDefaultValueEdit(p, "WIDTH", "16"));
      edit(new SetParameterTooltipEdit(p, "WIDTH", "Data width"));
      edit(new SetParameterGroupEdit(p, "WIDTH", "Sizes"));
      edit(new SetParameterTypeEdit(p, "DEPTH", VHDLGenericType.NATURAL));
      edit(new SetParameterEditableEdit(p, "DEPTH", false));
      edit(new SetParameterGroupEdit(p, "DEPTH", "Other"));
      edit(new SetParameterTooltipEdit(p, "DEPTH", "FIFO depth"));
      edit(new SetComponentNameEdit(p, "my_core", true));
      edit(new SetComponentDisplayNameEdit(p, "My Core"));
      edit(new SetComponentVersionEdit(p, "2.1"));
      edit(new SetComponentCategoryEdit(p, "Tests/Cores"));
      // Braces, double quotes and a dollar sign are special in Tcl, so this text survives the
      // round trip only if the generated script quotes it.
      edit(new SetComponentDescriptionEdit(p, "A core {with} \"quotes\" and $dollar"));
      edit(new SetComponentAuthorEdit(p, "Tester T"));
      edit(new SetComponentIconEdit(p, new File(dir, "icon.png").getPath()));
      edit(new SetComponentUrlEdit(p, "http://example.com/ds.pdf"));
      f.drain();
      // Taken after the drain, so the tabs show the effect of all the edits above.
      String before = tabs();
      String tcl = ComponentEditorUtils.generateTcl(p);
      // The interface property that was changed directly on the profile must reach the generated
      // Tcl.
      assertTrue(tcl.contains("avalon_slave_0 readWaitTime 3"), tcl);

      // The saved file is named after the top-level module mycore, not the component name my_core,
      // as the next two lines check.
      f.run(new SaveTask(f.editor.getModel()));
      File saved = new File(dir, "mycore_hw.tcl");
      assertEquals(saved, p.getTclFile());
      // Loading builds a new profile from the file; q != p proves the values below come from the
      // file and not from the old object.
      f.run(new LoadTask(f.editor, saved));
      f.drain();
      LiveModuleClass q = f.profile();
      assertTrue(q != p);
      assertEquals("my_core", q.getName());
      assertEquals("mycore", q.getTopLevelHdlModule());
      assertEquals(before, tabs());
      // The two generated scripts must agree line for line, apart from the first comment line that
      // undated blanks.
      assertEquals(undated(tcl), undated(ComponentEditorUtils.generateTcl(q)));
   }

   @Test
   void handWrittenFileOpens() throws Exception
   {
      File file = new File(dir, "hand_hw.tcl");
      // The script sets the name through a variable and adds two ports in a foreach loop, so the
      // assertions below hold only if the loader evaluates the Tcl.
      write(file, "# written by hand\nset n hand\nset_module_property NAME $n\n"
            + "set_module_property DISPLAY_NAME \"Hand made\"\nset_module_property VERSION 3.0\n"
            + "set_module_property AUTHOR Me\nadd_parameter P integer 5\nset_parameter_property P ENABLED false\n"
            + "add_interface c clock sink\nadd_interface s avalon slave c\n"
            + "set_interface_property s readLatency 2\nadd_interface_port c clk clk Input 1\n"
            + "foreach {port role dir width} {a address Input 4 d readdata Output 32} {\n"
            + "   add_interface_port s $port $role $dir $width\n}\n");
      f = new EditorFixture(dir, false);
      f.run(new LoadTask(f.editor, file));
      LiveModuleClass p = f.profile();
      assertEquals("Hand made", p.getDisplayName());
      assertEquals("3.0", p.getVersion().getShortString());
      // clk on c, plus a and d from the loop.
      assertEquals(3, p.getPorts().size());
      assertEquals("2", p.getConnectionPoint("s").getValueString("readLatency"));
      // The avalon interface s was added with c as its clock, so its associated clock must be c.
      assertEquals("c", ComponentEditorUtils.getAssociatedClockReset(p.getConnectionPoint("s")).getName());
      String shown = tabs();
      // Snippets in the form tabs() writes: single values end in a newline, and table rows are
      // cells joined by '|', such as the port d in s with role readdata and width 32.
      for (String s : new String[] { "hand\n", "Hand made\n", "Me\n", "P|5|false|", "d|s|readdata|32|" })
         assertTrue(shown.contains(s), s + " in\n" + shown);
   }

   @Test
   void invalidTclIsReportedInTheProgressDialog() throws Exception
   {
      File file = new File(dir, "bad_hw.tcl");
      write(file, "set_module_property NAME bad\nadd_interface s avalon slave {\n");
      f = new EditorFixture(dir, false);
      // Started with runTask instead of f.run; the loop below waits for the progress dialog
      // itself.
      f.editor.runTask(new LoadTask(f.editor, file));
      String title = EditorStrings.LOAD_HDL_COMPONENT_TASK_DESCRIPTION.toString();
      JDialog d = null;
      // Polls every 100 ms for up to 300 tries (30 seconds) until the dialog with the task's title
      // exists and its Close button is enabled.
      for (int i = 0; i < 300 && (d == null || !EditorFixture.button(d, "Close").isEnabled()); i++)
      {
         Thread.sleep(100);
         d = EditorFixture.dialog(title);
      }
      assertNotNull(d, "progress dialog");
      StringBuilder text = new StringBuilder();
      // A final copy of d, for use inside the lambda.
      JDialog dialog = d;
      edt(() ->
      {
         JList<?> list = EditorFixture.find(dialog, JList.class, l -> true);
         // Each list entry is a LogRecord whose first parameter is the IMessage carrying the text.
         for (int i = 0; i < list.getModel().getSize(); i++)
            text.append(((IMessage) ((LogRecord) list.getModel().getElementAt(i)).getParameters()[0]).getProblemDescription());
         // Clicked only after the texts are read, on the same event dispatch thread call.
         EditorFixture.button(dialog, "Close").doClick();
      });
      assertTrue(text.toString().contains("bad_hw.tcl: line 2: missing close-brace"), text.toString());
      f.drain();
      // After the failed load and the closed dialog, the editor window is still shown.
      assertTrue(f.window().isShowing());
   }
}
