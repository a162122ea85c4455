/*
 * Tests the HDL Files tab as a user drives it. Files are written into the temporary directory and
 * added through the Add... button and file chooser, then reordered, flagged, removed and
 * reanalysed through the table and buttons. Results are read back as strings: rows() for the file
 * table, items() for the top-level module combo, and signals() for the interfaces, ports and
 * parameters that analysis put into the profile. Each test gets a new fixture in open() and closes
 * it in close(). Since actions start dialogs and background tasks, settle, await and clickLater
 * wait for tasks, poll for showing dialogs, and click buttons without blocking on a modal dialog.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.EditorFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.componenteditor.tools.hdlfiles.filetable.HdlFileTable;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.LogRecord;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The HDL Files tab: the file list, its analysis and the top-level module. */
@Timeout(180)
public class HdlFilesToolTest
{
   /**
    * The name prefixes group the ports: TIMER_SIGNALS puts the csi_ ports in clock_reset, avs_s0_
    * in s0, ins_irq0_ in irq0 and coe_count_ in count, with the last part of the name as role.
    */
   public static final String TIMER_PORTS = "input csi_clk, input csi_reset_n, input [1:0] avs_s0_address,"
         + " input avs_s0_write, input [31:0] avs_s0_writedata, output [31:0] avs_s0_readdata,"
         + " output ins_irq0_irq, output [WIDTH-1:0] coe_count_export";
   /**
    * WIDTH defaults to 16, so coe_count_export is 16 bits wide, while avs_s0_address, declared
    * [1:0], is 2 bits. TIMER_SIGNALS below is written in the format of signals(), ending with the
    * parameter line WIDTH=16.
    */
   static final String TIMER = "module my_timer #(parameter WIDTH = 16) (" + TIMER_PORTS + ");\nendmodule\n";
   /** what my_timer gives: each interface with its type, clock and ports (role, direction, width) */
   static final String TIMER_SIGNALS = "clock_reset clock sink: csi_clk clk Input 1, csi_reset_n reset_n Input 1\n"
         + "s0 avalon slave @clock_reset: avs_s0_address address Input 2, avs_s0_write write Input 1,"
         + " avs_s0_writedata writedata Input 32, avs_s0_readdata readdata Output 32\n"
         + "irq0 interrupt sender @clock_reset: ins_irq0_irq irq Output 1\n"
         + "count conduit end @clock_reset: coe_count_export export Output 16\n"
         + "WIDTH=16\n";

   @TempDir
   File dir;
   EditorFixture f;

   @BeforeEach
   void open()
   {
      f = new EditorFixture(dir, false);
   }

   @AfterEach
   void close()
   {
      f.close();
   }

   /** @return the interfaces, their ports and the HDL parameters of the profile */
   public static String signals(LiveModuleClass lmc)
   {
      // One line per interface: name, type, direction and "@clock" when a clock is associated,
      // then a colon and its ports. Parameters follow as name=default lines; TIMER_SIGNALS shows
      // the full form.
      StringBuilder s = new StringBuilder();
      for (IMutableConnectionPoint cp : lmc.getConnectionPoints())
      {
         IConnectionPoint clock = cp.getAssociatedClockReset();
         s.append(cp.getName() + " " + cp.getType() + " " + ComponentEditorUtils.getConnectionPointDirection(cp)
               + (clock == null ? "" : " @" + clock.getName()) + ":");
         // The first port follows the colon after one space, and later ones follow a comma.
         String separator = " ";
         for (IPort p : cp.getPorts())
         {
            s.append(separator + p.getName() + " " + p.getRole() + " " + p.getDirection() + " " + p.getWidth());
            separator = ", ";
         }
         s.append('\n');
      }
      lmc.getParameterDescriptors().forEach(p -> s.append(p.getName() + "=" + p.getDefaultValueString() + "\n"));
      return s.toString();
   }

   /** Waits for the tasks the last action started and for those these started. */
   public static void settle(EditorFixture f)
   {
      // Three fixed rounds of drain, so a chain of tasks started more than three rounds deep is
      // not waited for.
      for (int i = 0; i < 3; i++)
         f.drain();
   }

   /** @return a showing dialog's component of that type, waiting up to 30 seconds for it */
   public static <T> T await(Class<T> type, Predicate<T> test) throws InterruptedException
   {
      // 300 tries with 100 ms sleeps give the 30 seconds. The search runs on the event dispatch
      // thread, while the sleep stays outside it so the dialog can appear in the meantime.
      for (int i = 0; i < 300; i++)
      {
         List<T> found = new ArrayList<T>();
         edt(() ->
         {
            // Only showing JDialogs count, and the first match found is returned.
            for (Window w : Window.getWindows())
               if (w instanceof JDialog && w.isShowing() && find(w, type, test) != null)
                  found.add(find(w, type, test));
         });
         if (!found.isEmpty())
            return found.get(0);
         Thread.sleep(100);
      }
      throw new AssertionError("no " + type.getSimpleName() + " shown");
   }

   /** Clicks the button later, so that a modal dialog it opens does not hold the test. */
   public static void clickLater(AbstractButton button)
   {
      // doClick runs later on the event dispatch thread, and a modal dialog it opens blocks only
      // there. The test thread can therefore go on to find that dialog with await.
      java.awt.EventQueue.invokeLater(button::doClick);
   }

   AbstractButton button(String text)
   {
      return EditorFixture.button(f.window(), text);
   }

   File write(String name, String text) throws Exception
   {
      File file = new File(dir, name);
      Files.write(file.toPath(), text.getBytes());
      return file;
   }

   /** Adds the files as a user does: Add..., choose them all in the file chooser, Open. */
   void add(File... files) throws Exception
   {
      // Add... opens a file chooser, so it is clicked later and the chooser is awaited.
      clickLater(button("Add..."));
      JFileChooser chooser = await(JFileChooser.class, c -> true);
      edt(() ->
      {
         chooser.setSelectedFiles(files);
         // approveSelection acts as the Open button and closes the chooser with the chosen files.
         chooser.approveSelection();
      });
      // Waits for the analysis that the added files start.
      settle(f);
   }

   HdlFileTable table()
   {
      return find(f.window(), HdlFileTable.class, t -> true);
   }

   @SuppressWarnings("unchecked")
   JComboBox<Object> modules()
   {
      // find returns a raw JComboBox, hence the unchecked cast; the combo chosen is the one named
      // top_level_module.
      return find(f.window(), JComboBox.class, c -> "top_level_module".equals(c.getName()));
   }

   /** @return each row of the file table as shown: name, synthesis, simulation, top */
   String rows()
   {
      StringBuilder s = new StringBuilder();
      edt(() ->
      {
         HdlFileTable t = table();
         // Column 0 is skipped. A cell without a value prints as null, as the top cell of a file
         // left out of synthesis does in the reorder test.
         for (int r = 0; r < t.getRowCount(); r++)
            s.append(t.getValueAt(r, 1) + " " + t.getValueAt(r, 2) + " " + t.getValueAt(r, 3) + " " + t.getValueAt(r, 4) + "\n");
      });
      return s.toString();
   }

   void select(int row)
   {
      edt(() -> table().setRowSelectionInterval(row, row));
   }

   void click(Predicate<JButton> which)
   {
      // The first button that passes the predicate is clicked.
      edt(() -> find(f.window(), JButton.class, which).doClick());
      settle(f);
   }

   void setCell(Object value, int row, int column)
   {
      // JTable.setValueAt hands the value to the model without opening a cell editor.
      edt(() -> table().setValueAt(value, row, column));
      settle(f);
   }

   @Test
   void addedFilesAreAnalysedAndTheModuleNamedLikeTheComponentGivesItsSignals() throws Exception
   {
      // Disabled while the list holds no files.
      assertFalse(button("Reanalyze HDL Files").isEnabled(), "nothing to analyse yet");
      // my_timer.v also holds the module other, whose port coe_x_export is used once the combo
      // selection changes below.
      File timer = write("my_timer.v", TIMER + "module other (input coe_x_export);\nendmodule\n");
      add(timer, write("x_helper.v", "module helper (input a);\nendmodule\n"));

      // Columns are name, synthesis, simulation and top: both files are used for synthesis and
      // simulation, and my_timer.v is the top file.
      assertEquals("my_timer.v true true true\nx_helper.v true true false\n", rows());
      assertEquals(timer.getAbsolutePath(), f.profile().getTopLevelHdlFile());
      // Once the files are added, the component is named my_timer and its Tcl file
      // my_timer_hw.tcl.
      assertEquals("my_timer", f.profile().getName());
      assertEquals("my_timer_hw.tcl", f.profile().getTclFile().getName());
      // The combo offers a placeholder and the modules of the top-level file, so helper from
      // x_helper.v is not listed.
      assertEquals("[(no module selected), my_timer, other]", items(modules()));
      assertEquals("my_timer", modules().getSelectedItem().toString());
      assertEquals(TIMER_SIGNALS, signals(f.profile()));
      assertTrue(button("Reanalyze HDL Files").isEnabled());

      // choosing another module replaces the signals and parameters (emptied interfaces stay)
      edt(() -> modules().setSelectedIndex(2));
      settle(f);
      // The regex drops each line that ends in a colon, i.e. interfaces left without ports. Only
      // other's port remains, in a conduit x that keeps clock_reset as its clock, and no parameter
      // line is left because other declares none.
      assertEquals("x conduit end @clock_reset: coe_x_export export Input 1\n", signals(f.profile())
            .replaceAll("(?m)^.*:\n", ""));
   }

   static String items(JComboBox<Object> combo)
   {
      List<String> items = new ArrayList<String>();
      for (int i = 0; i < combo.getItemCount(); i++)
         items.add(combo.getItemAt(i).toString());
      return items.toString();
   }

   @Test
   void reanalyzeFromTheMenuAndTheButtonReadsTheChangedFile() throws Exception
   {
      File timer = write("my_timer.v", TIMER);
      add(timer);
      // avs_s0_read is appended after coe_count_export on disk after the file was added, so only a
      // reanalysis can see it.
      write("my_timer.v", TIMER.replace("coe_count_export", "coe_count_export, input avs_s0_read"));
      edt(() -> EditorFixture.button(f.menu("File"), "Reanalyze HDL Files").doClick());
      settle(f);
      // The new port joins s0 after readdata.
      assertTrue(signals(f.profile()).contains("avs_s0_readdata readdata Output 32, avs_s0_read read Input 1\n"));

      // a parameter already there keeps its settings; a new one comes with its default
      write("my_timer.v", TIMER.replace("WIDTH = 16", "WIDTH = 8, parameter STEP = 2")
            .replace("output ins", "input avs_s0_read, output ins"));
      // The tab's button is found by its action rather than by its text.
      click(b -> b.getAction() instanceof ReanalyzeHdlFilesAction);
      // WIDTH keeps its default of 16 while the port width follows the file's WIDTH = 8, so count
      // is now 8 bits. STEP arrives with its default 2. "32\n" ends only the s0 line, so the first
      // replace touches just that line.
      assertEquals(TIMER_SIGNALS.replace("32\n", "32, avs_s0_read read Input 1\n").replace("Output 16", "Output 8")
            + "STEP=2\n", signals(f.profile()));
   }

   @Test
   void reorderedFilesWithChangedFlagsKeepTheirOrderAndFlagsAfterSaveAndOpen() throws Exception
   {
      // Added in the order a, b, c, and a.v is the top file, as the rows below show.
      add(write("a.v", "module a (input x);\nendmodule\n"), write("b.v", "module b (input y);\nendmodule\n"),
            write("c.v", "module c (input z);\nendmodule\n"));
      // Moving row 2 up gives a, c, b; moving row 0 down then gives c, a, b.
      select(2);
      click(b -> b.getAction() instanceof MoveUpAction);
      select(0);
      click(b -> b.getAction() instanceof MoveDownAction);
      assertEquals("c.v true true false\na.v true true true\nb.v true true false\n", rows());
      select(0);
      // Move Up is disabled on the first row, and Move Down on the last.
      assertFalse(find(f.window(), JButton.class, b -> b.getAction() instanceof MoveUpAction).isEnabled());
      select(2);
      assertFalse(find(f.window(), JButton.class, b -> b.getAction() instanceof MoveDownAction).isEnabled());

      setCell(false, 2, 3); // simulation of b.v off
      setCell(false, 1, 2); // synthesis of the top-level a.v off: the first synthesis file c.v is top
      // c.v became top once a.v left synthesis, and a.v's top cell now holds null. b.v keeps
      // synthesis but has lost simulation.
      assertEquals("c.v true true true\na.v false true null\nb.v true false false\n", rows());
      // a file not used in synthesis cannot be chosen as top
      edt(() -> assertFalse(table().editCellAt(1, 4)));
      // b.v is still used in synthesis, so it can be made top, which moves the top-level file to
      // it.
      setCell(true, 2, 4);
      assertEquals(new File(dir, "b.v").getAbsolutePath(), f.profile().getTopLevelHdlFile());
      select(0);
      // Removes c.v from row 0, leaving a.v and b.v with b.v still top.
      click(b -> "Remove".equals(b.getText()));
      String shown = "a.v false true null\nb.v true false true\n";
      assertEquals(shown, rows());
      add(new File(dir, "b.v")); // already there
      // The duplicate is ignored, so the rows stay as they were.
      assertEquals(shown, rows());

      // Save from the File menu writes the profile's Tcl file, which is then loaded back.
      edt(() -> EditorFixture.button(f.menu("File"), "Save").doClick());
      settle(f);
      f.run(new LoadTask(f.editor, f.profile().getTclFile()));
      settle(f);
      assertEquals(shown, rows());
      // The top module comes back as b, the module in b.v.
      assertEquals("b", f.profile().getTopLevelHdlModule());
   }

   @Test
   void aTopLevelFileWithoutModulesReportsIt() throws Exception
   {
      List<String> errors = new ArrayList<String>();
      File empty = write("empty.v", "// no module here\n");
      // Runs beside add(), so the error dialog is read and closed without the test thread having
      // to leave add() first.
      Thread closer = new Thread(() ->
      {
         try
         {
            // An enabled Close button marks a dialog whose task is over; await throws after 30
            // seconds if none appears.
            JButton close = await(JButton.class, b -> "Close".equals(b.getText()) && b.isEnabled());
            edt(() ->
            {
               for (LogRecord r : listOf(find(close.getTopLevelAncestor(), JList.class, l -> true)))
                  errors.add(((IMessage) r.getParameters()[0]).getProblemDescription());
               close.doClick();
            });
         }
         catch (InterruptedException e)
         {
            // Sets the interrupt flag again instead of dropping it.
            Thread.currentThread().interrupt();
         }
      });
      closer.start();
      add(empty);
      // join makes the messages gathered on the other thread visible here, and guarantees the
      // dialog was handled before the assertions.
      closer.join();
      assertTrue(errors.contains("No modules found in " + empty.getAbsolutePath() + "."), errors.toString());
      // With no modules in the top-level file, the combo holds only a placeholder and is disabled.
      assertEquals("[(no modules in the top-level file)]", items(modules()));
      assertFalse(modules().isEnabled());
   }

   static List<LogRecord> listOf(JList<?> list)
   {
      // Every element must be a LogRecord, or the cast fails.
      List<LogRecord> records = new ArrayList<LogRecord>();
      for (int i = 0; i < list.getModel().getSize(); i++)
         records.add((LogRecord) list.getModel().getElementAt(i));
      return records;
   }
}
