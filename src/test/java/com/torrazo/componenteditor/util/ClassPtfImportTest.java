/*
 * Checks the class.ptf import at two levels: ClassPtfImporter.createHdlProfileFromClassPtf is
 * called directly with a message callback, and LoadTask is run through the editor of an
 * EditorFixture built on the temporary directory. Each test writes its files under dir with write
 * and builds the fixture kept in f, which the @AfterEach hook closes. After a load, f.profile()
 * gives the editor's current LiveModuleClass, so comparing it before and after a load shows
 * whether the load replaced it. The round-trip test saves with SaveTask, reloads the resulting
 * _hw.tcl and compares the Tcl generated from both profiles.
 */
package com.torrazo.componenteditor.util;

import static com.torrazo.componenteditor.EditorFixture.edt;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.componenteditor.tools.file.SaveTask;
import com.torrazo.componenteditor.util.ClassPtfImporter.PtfImporterStrings;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** File > Open on a class.ptf: the import, the wizard arguments, the unreadable file, the save. */
@Timeout(120)
class ClassPtfImportTest
{
   /**
    * JUnit gives each test a new temporary directory and deletes it afterwards; every PTF, HDL and
    * Tcl file of a test lives under it.
    */
   @TempDir
   File dir;
   /**
    * Assigned by a test once it builds its editor fixture; it stays null when a test fails before
    * that point, which close allows for.
    */
   EditorFixture f;

   @AfterEach
   void close()
   {
      // Skips tests whose fixture was never created, so a failure while writing files is not
      // hidden behind a NullPointerException here.
      if (f != null)
         f.close();
   }

   /**
    * Creates missing parent folders before writing, so a relative path such as hdl/cnt.v or
    * w/class.ptf can be written straight under dir; returns the file it was given so callers can
    * keep it.
    */
   static File write(File file, String text) throws Exception
   {
      file.getParentFile().mkdirs();
      // Replaces any existing content; getBytes uses the platform default charset, which is enough
      // since the texts written here are plain ASCII.
      Files.write(file.toPath(), text.getBytes());
      return file;
   }

   /** A class.ptf in the shape the editor wrote, with a FILE without path and an unnamed parameter. */
   static final String MADE = """
         CLASS cnt
         {
            MODULE_DEFAULTS
            {
               class = "cnt"; class_version = "1.0";
               SYSTEM_BUILDER_INFO { Instantiate_In_System_Module = "1"; }
               PORT_WIRING
               {
                  PORT clk { width = "1"; direction = "input"; type = "clk"; }
                  PORT led { width = "8"; direction = "output"; type = "export"; }
               }
               SLAVE s0
               {
                  SYSTEM_BUILDER_INFO { Bus_Type = "avalon"; Address_Alignment = "dynamic"; Read_Latency = "2"; }
                  PORT_WIRING
                  {
                     PORT address { width = "2"; direction = "input"; type = "address"; }
                     PORT readdata { width = "32"; direction = "output"; type = "readdata"; }
                  }
               }
            }
            USER_INTERFACE
            {
               USER_LABELS { name = "My Counter"; technology = "Peripherals/Counters"; }
               LINKS { LINK help { title = "Sheet"; url = "http://example.com/cnt.html"; } }
            }
            COMPONENT_BUILDER
            {
               HDL_PARAMETERS
               {
                  HDL_PARAMETER W { parameter_name = "W"; type = "integer"; default_value = "8"; tooltip = "Width"; }
                  HDL_PARAMETER I { parameter_name = "I"; type = "string"; default_value = "a"; editable = "0"; }
                  HDL_PARAMETER X { default_value = "1"; }
               }
            }
            CB_GENERATOR
            {
               HDL_FILES
               {
                  FILE { use_in_simulation = "1"; use_in_synthesis = "1"; filepath = "hdl/cnt.v"; }
                  FILE { use_in_simulation = "1"; use_in_synthesis = "0"; filepath = "hdl/tb.v"; }
                  FILE { use_in_synthesis = "1"; }
               }
               top_module_name = "cnt.v:cnt";
               LIBRARIES { library = "lib_a"; }
            }
         }
         """;

   @Test
   void editorMadePtfOpensWithAllItsPartsAndSavesAsHwTclThatOpensTheSame() throws Exception
   {
      write(new File(dir, "hdl/cnt.v"), "module cnt #(parameter W = 8, parameter I = \"a\") (input clk, input [1:0] address,"
            + " output [31:0] readdata, output [7:0] led);\nendmodule\n");
      write(new File(dir, "hdl/tb.v"), "module tb;\nendmodule\n");
      File ptf = write(new File(dir, "class.ptf"), MADE);
      f = new EditorFixture(dir, false);
      // the libraries are read; after the load the HDL analysis gives the module's own (none here)
      assertEquals("[lib_a]", ClassPtfImporter.createHdlProfileFromClassPtf(ptf, f.library, m -> { }).getLibraries().toString());
      // The load goes through the editor as File > Open does, and the fixture is drained before
      // profile() is read, so the assertions see the class the load produced.
      f.run(new LoadTask(f.editor, ptf));
      f.drain();
      LiveModuleClass p = f.profile();
      assertEquals("cnt", p.getName());
      assertEquals("My Counter", p.getDisplayName());
      assertEquals("Peripherals/Counters", p.getCategory());
      assertEquals("http://example.com/cnt.html", p.getDocumentUrl(EDocType.DATASHEET));
      assertEquals("Sheet", p.getDocumentUrlTitle(EDocType.DATASHEET));
      // class_version "1.0" is expected back as short version 1.0.1; the next test expects "2.1"
      // as 2.1.1 in the same way.
      assertEquals("1.0.1", p.getVersion().getShortString());
      List<FileInfo> files = p.getFilesIncludingTopLevelFile();
      // Two entries, not three: the FILE with no filepath is expected to be dropped, and cnt.v,
      // the top-level file, comes first with tb.v second.
      assertEquals(2, files.size(), files.toString());
      // Both sides go through new File(...).getPath(), so the comparison does not depend on how
      // the stored path writes its separators.
      assertEquals(new File(dir, "hdl/tb.v").getPath(), new File(files.get(1).getPath()).getPath());
      assertTrue(files.get(0).isUsedInSynthesis() && !files.get(1).isUsedInSynthesis() && files.get(1).isUsedInSimulation());
      // top_module_name "cnt.v:cnt" is expected to split at the colon, with cnt.v resolving to
      // hdl/cnt.v under dir and cnt becoming the module name; the Tcl file is expected as
      // cnt_hw.tcl beside class.ptf.
      assertEquals(new File(dir, "hdl/cnt.v"), new File(p.getTopLevelHdlFile()));
      assertEquals("cnt", p.getTopLevelHdlModule());
      assertEquals(new File(dir, "cnt_hw.tcl"), p.getTclFile());
      assertTrue(p.isInstantiateInSystemModule());
      ParameterDescriptor<?> w = p.getParameterDescriptor("W"), i = p.getParameterDescriptor("I");
      // Only W and I: parameter X has no parameter_name or type and is expected to be skipped.
      assertEquals(2, p.getParameterDescriptors().size());
      assertTrue(w.isEnabled() && "8".equals(w.getDefaultValueString()) && "Width".equals(w.getDescription()));
      // editable = "0" in the PTF yields a disabled descriptor, while W, which has no such key,
      // stays enabled and takes its tooltip as its description.
      assertTrue(!i.isEnabled() && "a".equals(i.getDefaultValueString()));
      // clk of type clk is expected in clock_reset, address and readdata stay in s0, and led of
      // type export goes to conduit_end, in that order.
      assertEquals("[clock_reset, s0, conduit_end]", p.getConnectionPoints().toString());
      // Address_Alignment and Read_Latency from the slave's SYSTEM_BUILDER_INFO turn into the s0
      // properties addressAlignment and readLatency.
      assertEquals("dynamic", p.getConnectionPoint("s0").getValueString("addressAlignment"));
      assertEquals("2", p.getConnectionPoint("s0").getValueString("readLatency"));
      StringBuilder ports = new StringBuilder();
      // One "name:interface:role:direction:width " entry per port in profile order, for example
      // "led:conduit_end:export:Output:8 " for the 8-bit export.
      for (IPort port : p.getPorts())
         ports.append(port.getName() + ":" + port.getConnectionPoint().getName() + ":" + port.getRole() + ":"
               + port.getDirection() + ":" + port.getWidth() + " ");
      assertEquals("clk:clock_reset:clk:Input:1 address:s0:address:Input:2 readdata:s0:readdata:Output:32 "
            + "led:conduit_end:export:Output:8 ", ports.toString());
      // shown in the Component Wizard tab
      JTextField name = EditorFixture.find(f.tabs(), JTextField.class, t -> "name".equals(t.getName()));
      // The Swing text is read on the event dispatch thread; the Component Wizard tab is expected
      // to show the imported name.
      edt(() -> assertEquals("cnt", name.getText()));

      // replaceFirst removes the first line that follows a newline and starts with "# ". The
      // reloaded profile's Tcl is stripped the same way, so that line takes no part in the
      // comparison.
      String tcl = ComponentEditorUtils.generateTcl(p).replaceFirst("\n# .*\n", "");
      // SaveTask writes cnt_hw.tcl, the Tcl file the import set, and the LoadTask then opens that
      // file.
      f.run(new SaveTask(f.editor.getModel()));
      f.run(new LoadTask(f.editor, new File(dir, "cnt_hw.tcl")));
      f.drain();
      // Guards the round trip: had the reload left the old profile in place, the Tcl comparison
      // below would pass without testing anything.
      assertNotSame(p, f.profile());
      assertEquals(tcl, ComponentEditorUtils.generateTcl(f.profile()).replaceFirst("\n# .*\n", ""));
   }

   @Test
   void wizardScriptArgumentsOfAnotherToolBecomeParameters() throws Exception
   {
      // This PTF goes into its own subfolder w, apart from the tiny one written below into t.
      File ptf = write(new File(dir, "w/class.ptf"), """
            CLASS pwm
            {
               MODULE_DEFAULTS
               {
                  class_version = "2.1";
                  WIZARD_SCRIPT_ARGUMENTS
                  {
                     width = "16"; fifo = "1"; depth = "4"; mode = "0"; label = "pwm";
                     OPTIONS { prescaler = "2"; }
                  }
                  SLAVE s1
                  {
                     PORT_WIRING
                     {
                        PORT irq { direction = "output"; width = "1"; type = "irq"; }
                        PORT out { direction = "output"; width = "1"; type = "export"; }
                     }
                  }
               }
               USER_INTERFACE
               {
                  WIZARD_UI default
                  {
                     CONTEXT { WSA = "WIZARD_SCRIPT_ARGUMENTS"; }
                     PAGE main
                     {
                        title = "Settings";
                        GROUP data
                        {
                           title = "Data";
                           COMBO { title = "Width"; values = "8,16"; tooltip = "Bits"; DATA { $WSA/width = "$"; } }
                           CHECK { title = "FIFO"; DATA { $WSA/fifo = "$"; } }
                           SLIDER { min = "8"; max = "2"; major = "3"; DATA { $WSA/depth = "$"; } }
                        }
                        GROUP mode
                        {
                           title = "Mode";
                           RADIO { title = "Fast"; DATA { $WSA/mode = "0"; } }
                           RADIO { title = "Small"; DATA { $WSA/mode = "1"; } }
                        }
                        COMBO
                        {
                           title = "Prescaler";
                           ITEM { title = "By 2"; DATA { $WSA/OPTIONS/prescaler = "2"; } }
                           ITEM { title = "By 4"; DATA { $WSA/OPTIONS/prescaler = "4"; } }
                        }
                        EDIT { title = "Label"; editable = "0"; DATA { $WSA/label = "$"; } }
                     }
                  }
               }
            }
            """);
      // Collects every message the importer reports through its callback, in order.
      List<IMessage> messages = new ArrayList<IMessage>();
      f = new EditorFixture(dir, false);
      LiveModuleClass p = ClassPtfImporter.createHdlProfileFromClassPtf(ptf, f.library, messages::add);
      StringBuilder text = new StringBuilder();
      // Messages without a problem description add their object and a comma, such as the numbers
      // 0, 100, 60 and 75 expected below; the others add their description and a bar.
      for (IMessage m : messages)
         text.append(m.getProblemDescription() == null ? m.getObject() + "," : m.getProblemDescription() + "|");
      // The expected order is the numbers 0 and 100, then the import notice for this file, later
      // the not-a-component notice followed by 60 and 75, and at the very end the completion
      // notice and 100.
      assertTrue(text.toString().startsWith("0,100,Importing " + ptf.getPath() + "|"), text.toString());
      assertTrue(text.toString().contains(PtfImporterStrings.NOT_A_COMPONENT_EDITOR_COMPONENT + "|60,75,"), text.toString());
      assertTrue(text.toString().endsWith(PtfImporterStrings.COMPONENT_IMPORT_COMPLETE + "|100,"), text.toString());

      assertEquals("pwm", p.getName());
      assertEquals("2.1.1", p.getVersion().getShortString());
      // Each parameter becomes one line
      // "name:type:default:enabled:displayName:group:description:", followed by its legal ranges
      // as value=label pairs.
      StringBuilder params = new StringBuilder();
      for (ParameterDescriptor<?> pd : p.getParameterDescriptors())
      {
         params.append(pd.getName() + ":" + ComponentEditorUtils.getTypeString(pd.getParameterHDLType()) + ":"
               + pd.getDefaultValueString() + ":" + pd.isEnabled() + ":" + pd.getDisplayName() + ":"
               + p.getParameterGroup(pd.getName()) + ":" + pd.getDescription() + ":");
         if (pd.getLegalRanges() != null)
            for (ParameterDescriptor.Range<?> r : pd.getLegalRanges())
               params.append(r.getValue() + "=" + r.getLabel() + ",");
         params.append("\n");
      }
      // The COMBO over width turns values "8,16" into ranges 8=8,16=16 and takes its title and
      // tooltip. The untitled SLIDER for depth takes the group title Data as its name and moves up
      // to group Settings; with min 8, max 2 and major 3 it yields 2, 5 and 8. The two RADIOs give
      // mode 0=Fast,1=Small under their group title Mode. The EDIT with editable 0 disables label.
      // The ITEMs under OPTIONS/prescaler give 2=By 2,4=By 4.
      assertEquals("width:integer:16:true:Width:Settings/Data:Bits:8=8,16=16,\n"
            + "fifo:boolean:1:true:FIFO:Settings/Data::\n"
            + "depth:integer:4:true:Data:Settings::2=2,5=5,8=8,\n"
            + "mode:integer:0:true:Mode:Settings::0=Fast,1=Small,\n"
            + "label:string:pwm:false:Label:Settings::\n"
            + "prescaler:integer:2:true:Prescaler:Settings::2=By 2,4=By 4,\n", params.toString());
      // The irq port of slave s1 is expected to get its own interface s1_irq, tied back to s1
      // through associatedAddressablePoint, while the export port out goes to conduit_end.
      assertEquals("[s1, s1_irq, conduit_end]", p.getConnectionPoints().toString());
      assertEquals("s1", p.getConnectionPoint("s1_irq").getValueString("associatedAddressablePoint"));

      // a wizard without context assignments; a widget titled as its group leaves that group
      File tiny = write(new File(dir, "t/class.ptf"), """
            CLASS tiny
            {
               MODULE_DEFAULTS { WIZARD_SCRIPT_ARGUMENTS { fifo = "1"; } }
               USER_INTERFACE
               {
                  WIZARD_UI default
                  {
                     PAGE main
                     {
                        title = "Settings";
                        GROUP g { title = "FIFO (deep)"; CHECK { title = "FIFO (deep)"; DATA { WIZARD_SCRIPT_ARGUMENTS/fifo = "$"; } } }
                     }
                  }
               }
            }
            """);
      // Messages are ignored for this class; only the group of the fifo parameter is checked.
      LiveModuleClass q = ClassPtfImporter.createHdlProfileFromClassPtf(tiny, f.library, m -> { });
      assertEquals("Settings", q.getParameterGroup("fifo"));
   }

   @Test
   void fileThatIsNotPtfIsReportedAndTheComponentKept() throws Exception
   {
      // Text with braces but no CLASS structure, so the import cannot parse it.
      File ptf = write(new File(dir, "class.ptf"), "This is not a PTF file.\nJust text { with braces }\n");
      f = new EditorFixture(dir, false);
      // Kept to show below that the failed load leaves the editor's component in place.
      LiveModuleClass before = f.profile();
      // Started with runTask rather than the fixture's run, so that this thread can watch the
      // progress dialog and close it.
      f.editor.runTask(new LoadTask(f.editor, ptf));
      JDialog d = null;
      // Polls every 100 ms, at most 300 times (about 30 seconds), and looks the dialog up again
      // each round. It stops once the dialog exists and its Close button is enabled, which the
      // test takes as the end of the load.
      for (int i = 0; i < 300 && (d == null || !EditorFixture.button(d, "Close").isEnabled()); i++)
      {
         Thread.sleep(100);
         d = EditorFixture.dialog(com.torrazo.componenteditor.resources.EditorStrings.LOAD_HDL_COMPONENT_TASK_DESCRIPTION.toString());
      }
      assertNotNull(d, "progress dialog");
      StringBuilder text = new StringBuilder();
      // An effectively final copy of d for the lambda below.
      JDialog dialog = d;
      edt(() ->
      {
         // The dialog's JList holds LogRecords whose first parameter is the IMessage; their
         // descriptions are joined with no separator.
         JList<?> list = EditorFixture.find(dialog, JList.class, l -> true);
         for (int i = 0; i < list.getModel().getSize(); i++)
            text.append(((IMessage) ((LogRecord) list.getModel().getElementAt(i)).getParameters()[0]).getProblemDescription());
         EditorFixture.button(dialog, "Close").doClick();
      });
      // Exactly one message is expected: the read failure naming the file.
      assertEquals("Could not read " + ptf.getPath() + ".", text.toString());
      f.drain();
      // After the dialog is closed the fixture is drained, and the editor must still hold the very
      // same profile object.
      assertSame(before, f.profile());
   }
}
