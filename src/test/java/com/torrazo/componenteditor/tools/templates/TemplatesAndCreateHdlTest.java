/*
 * Exercises the Typical templates of the Templates menu and the Create HDL dialog of the HDL Files
 * tab on a fresh EditorFixture that is built before each test and closed after it. Template items
 * are clicked on the event thread and each is followed by settle, so the next step sees its
 * result. The dialog steps use clickLater and await from HdlFilesToolTest, because the modal
 * dialogs would otherwise block the test thread. Results are checked on the signals text of the
 * profile and on the non-info messages of ComponentModelValidator.
 */
package com.torrazo.componenteditor.tools.templates;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static com.torrazo.componenteditor.EditorFixture.find;
import static com.torrazo.componenteditor.tools.hdlfiles.HdlFilesToolTest.await;
import static com.torrazo.componenteditor.tools.hdlfiles.HdlFilesToolTest.clickLater;
import static com.torrazo.componenteditor.tools.hdlfiles.HdlFilesToolTest.settle;
import static com.torrazo.componenteditor.tools.hdlfiles.HdlFilesToolTest.signals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.syntaxcolour.JSyntaxColouredPane;
import com.torrazo.componenteditor.tools.validation.ComponentModelValidator;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets.EFilesetPurpose;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The Templates menu and Create HDL... on the HDL Files tab. */
@Timeout(180)
class TemplatesAndCreateHdlTest
{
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

   AbstractButton item(String name)
   {
      // Each menu item's label is "Typical " followed by the template name.
      return EditorFixture.button(f.menu("Templates"), "Typical " + name);
   }

   void apply(String... names)
   {
      for (String name : names)
      {
         edt(() -> item(name).doClick());
         // Settling after each click lets the next template build on the interfaces the previous
         // one added.
         settle(f);
      }
   }

   /** @return the levels of the messages of the validation, but for infos */
   List<EMessageLevel> problems()
   {
      List<EMessageLevel> levels = new ArrayList<EMessageLevel>();
      // The validator reports each message through the callback, and Info messages are dropped, so
      // an empty list means no warnings or errors.
      ComponentModelValidator.validate(f.editor.getModel(), m ->
      {
         if (m.getLevel() != EMessageLevel.Info)
            levels.add(m.getLevel());
      });
      return levels;
   }

   /**
    * N marks the interface name; for example, slave("avalon_slave_0") yields signals such as
    * avs_avalon_slave_0_address.
    */
   static final String SLAVE = "avalon slave @clock: avs_N_address address Input 8, avs_N_read read Input 1,"
         + " avs_N_readdata readdata Output 32, avs_N_write write Input 1, avs_N_writedata writedata Input 32\n";
   static final String CLOCK = "clock clock sink: clk clk Input 1, reset_n reset_n Input 1\n";

   static String slave(String name)
   {
      return name + " " + SLAVE.replace("N", name);
   }

   @Test
   void twoSlavesAndASourceShareOneClockWithoutProblems()
   {
      apply("Avalon-MM Slave", "Avalon-MM Slave", "Avalon-ST Source");
      String source = "avalon_streaming_source_0";
      // The clock line comes first, and the slaves and the source all refer to @clock, so they
      // share that one clock.
      assertEquals(CLOCK + slave("avalon_slave_0") + slave("avalon_slave_1") + source + " avalon_streaming source @clock: "
            + "aso_N_data data Output 8, aso_N_valid valid Output 1, aso_N_ready ready Input 1\n".replace("N", source),
            signals(f.profile()));
      // The source's dataBitsPerSymbol of 8 matches its 8-bit data signal.
      assertEquals("8", f.profile().getConnectionPoint(source).getValueString("dataBitsPerSymbol"));
      assertEquals(List.of(), problems());
   }

   @Test
   void aClockTheTemplateAddsWithoutPortsGetsTheClockPorts()
   {
      TemplatesTool tool = new TemplatesTool();
      // The tool is added to the editor before the action runs, and the action is built directly
      // with the clock_without_ports.tcl template.
      edt(() -> f.editor.addTool(tool));
      edt(() -> new TemplateAction(tool, "Clock", "clock_without_ports.tcl").actionPerformed(null));
      settle(f);
      // The interface the template adds is clk_in_0, and it has gained the clk and reset_n ports.
      assertEquals("clk_in_0 clock sink: clk clk Input 1, reset_n reset_n Input 1\n", signals(f.profile()));
      // a second clock refills the clock lists, which keep their choice without an edit
      edt(() -> EditorFixture.button(f.window(), "Add Interface").doClick());
      settle(f);
      edt(() -> new TemplateAction(tool, "Clock", "clock_without_ports.tcl").actionPerformed(null));
      settle(f);
      // After Add Interface and a second application of the template, one undo leaves clk_in_1
      // with no ports, tied to clk_in_0.
      edt(() -> ((javax.swing.JFrame) f.window()).getRootPane().getActionMap().get("undo").actionPerformed(null));
      settle(f);
      assertEquals("clk_in_0 clock sink: clk clk Input 1, reset_n reset_n Input 1\nclk_in_1 clock sink @clk_in_0:\n", signals(f.profile()));
   }

   /** Opens Create HDL..., chooses the language and waits for its text; returns the dialog's Save */
   JButton create(EFilesetPurpose language) throws Exception
   {
      clickLater(EditorFixture.button(f.window(), "Create HDL..."));
      // The first wait is for the dialog's Save to be ready; after the language is set, the second
      // wait returns the enabled Save for the chosen language.
      JButton save = await(JButton.class, b -> "Save".equals(b.getText()) && b.isEnabled());
      edt(() -> find(save.getTopLevelAncestor(), JComboBox.class, c -> true).setSelectedItem(language));
      return await(JButton.class, b -> "Save".equals(b.getText()) && b.isEnabled());
   }

   /** Saves the text of the dialog, answering the question that comes (if any) with the value */
   String save(JButton save, Integer answer) throws Exception
   {
      clickLater(save);
      String question = null;
      // With an answer given, the method waits for the option pane, records its message and
      // answers it by setting its value.
      if (answer != null)
      {
         JOptionPane pane = await(JOptionPane.class, p -> true);
         question = pane.getMessage().toString();
         edt(() -> pane.setValue(answer));
      }
      settle(f);
      return question;
   }

   void removeHdlFile()
   {
      edt(() ->
      {
         // The HDL files table is the one with exactly one row, the file that Create HDL added.
         find(f.window(), javax.swing.JTable.class, t -> t.getRowCount() == 1).setRowSelectionInterval(0, 0);
         EditorFixture.button(f.window(), "Remove").doClick();
      });
      settle(f);
   }

   @Test
   void createHdlWritesVerilogAndVhdlThatAnalyseBackToTheSameSignals() throws Exception
   {
      apply("Avalon-MM Slave", "Avalon-ST Source");
      edt(() -> EditorFixture.button(f.window(), "Add Parameter").doClick());
      String signals = signals(f.profile());
      // Add Parameter appends a new_parameter=0 line, which both languages must keep.
      assertTrue(signals.endsWith("\nnew_parameter=0\n"), signals);

      for (EFilesetPurpose language : List.of(EFilesetPurpose.SYNTH_VERILOG, EFilesetPurpose.SYNTH_VHDL))
      {
         String keyword = language == EFilesetPurpose.SYNTH_VHDL ? "entity " : "module ";
         JButton save = create(language);
         edt(() ->
         {
            JSyntaxColouredPane pane = find(save.getTopLevelAncestor(), JSyntaxColouredPane.class, p -> true);
            StyleSheet css = ((HTMLDocument) pane.getDocument()).getStyleSheet();
            // (?s) lets the pattern span lines; the keyword must sit in a span of class res,
            // followed by the non-breaking space entity and the component name.
            assertTrue(pane.getText().matches("(?s).*<span class=\"res\">" + keyword.trim() + "</span>&#160;new_component.*"), pane.getText());
            assertNotEquals(Color.BLACK, css.getForeground(css.getRule(".res")), "coloured");
         });
         save(save, null);
         // The file is saved in the component's directory as new_component.v or new_component.vhd
         // and becomes the top-level file, and analysing it gives the same signals.
         File file = new File(dir, "new_component" + (language == EFilesetPurpose.SYNTH_VHDL ? ".vhd" : ".v"));
         assertTrue(new String(Files.readAllBytes(file.toPath())).contains(keyword + "new_component"));
         assertEquals(file.getAbsolutePath(), f.profile().getTopLevelHdlFile());
         assertEquals("new_component", f.profile().getTopLevelHdlModule());
         assertEquals(signals, signals(f.profile()), language.toString());
         // With an HDL file set, the templates and Create HDL are both disabled, so the file is
         // removed before the next language is tried.
         assertFalse(item("Avalon-MM Slave").getAction().isEnabled(), "no templates on an HDL component");
         assertFalse(EditorFixture.button(f.window(), "Create HDL...").isEnabled());
         removeHdlFile();
      }
   }

   @Test
   void createHdlAsksBeforeReplacingAFileAndReportsAReadOnlyOne() throws Exception
   {
      apply("Avalon-MM Slave");
      // The first save, followed by removal, leaves new_component.v on disk but out of the
      // profile.
      save(create(EFilesetPurpose.SYNTH_VERILOG), null);
      removeHdlFile();
      File file = new File(dir, "new_component.v");
      Files.write(file.toPath(), "// mine\n".getBytes());

      // Answering No keeps the user's text and adds no file to the profile.
      assertEquals("new_component.v already exists. Replace it?", save(create(EFilesetPurpose.SYNTH_VERILOG), JOptionPane.NO_OPTION));
      assertEquals("// mine\n", new String(Files.readAllBytes(file.toPath())));
      assertEquals(List.of(), f.profile().getFilesIncludingTopLevelFile());

      // The rest of the test is skipped when the file cannot be made read-only.
      Assumptions.assumeTrue(readOnly(file, true), "a read-only file can be made");
      try
      {
         JButton save = create(EFilesetPurpose.SYNTH_VERILOG);
         clickLater(save);
         JOptionPane question = await(JOptionPane.class, p -> true);
         edt(() -> question.setValue(JOptionPane.YES_OPTION));
         JOptionPane error = await(JOptionPane.class, p -> p.getMessageType() == JOptionPane.ERROR_MESSAGE);
         assertEquals("Could not write new_component.v. The file is read-only.", error.getMessage());
         edt(() -> error.setValue(JOptionPane.OK_OPTION));
         settle(f);
         assertEquals(List.of(), f.profile().getFilesIncludingTopLevelFile());
      }
      finally
      {
         // Writability is restored in the finally block so the later replacement can succeed.
         readOnly(file, false);
      }
      assertEquals("new_component.v already exists. Replace it?", save(create(EFilesetPurpose.SYNTH_VERILOG), JOptionPane.YES_OPTION));
      assertTrue(new String(Files.readAllBytes(file.toPath())).contains("module new_component"));
      assertEquals(file.getAbsolutePath(), f.profile().getTopLevelHdlFile());
   }

   /** Makes the file read-only or writable, as root too (where it can be); @return if it is so */
   static boolean readOnly(File file, boolean readOnly) throws Exception
   {
      // When setWritable has no effect, as for root, chattr +i or -i is tried; the method returns
      // true when the file ends in the requested state.
      file.setWritable(!readOnly);
      if (file.canWrite() == readOnly)
         new ProcessBuilder("chattr", readOnly ? "+i" : "-i", file.getPath()).start().waitFor();
      return file.canWrite() != readOnly;
   }
}
