/*
 * Runs ComponentEditorApp's main in a child JVM through the nested Probe class, because the
 * program ends with System.exit. runApp builds the java command from the running JVM and class
 * path, passes the expected window title as a system property, and collects the combined output in
 * a file. Probe starts the app, waits for its frame, prints what some named fields, a label and
 * the Debug menu show as key=value lines, then clicks Finish and answers the save prompt. Each
 * test then checks those printed lines and any files written in the temporary folder.
 */
package com.torrazo.componenteditor.app;

import static com.torrazo.componenteditor.EditorFixture.button;
import static com.torrazo.componenteditor.EditorFixture.find;
import static com.torrazo.componenteditor.EditorFixture.findAll;
import static org.junit.jupiter.api.Assertions.*;

import com.torrazo.componenteditor.EditorFixture;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line of ComponentEditorApp, run in a process of its own (it ends with System.exit).
 */
class AppSwitchesTest
{
   /**
    * JUnit gives each test a fresh folder; the child process runs in it and writes out.txt, the
    * log file and any sub folders there.
    */
   @TempDir
   File dir;
   /** Set by a test to start the program with QUARTUS_ROOTDIR unset. */
   boolean noRoot;

   /**
    * Runs the program's main with the arguments. Probe waits for the main window to show the
    * title, prints what the window shows, then clicks Finish and answers "Don't Save".
    * @return the lines the process printed; it must have ended with status 0
    */
   private List<String> runApp(String title, String... args) throws Exception
   {
      // Uses the same java binary and class path as the test so Probe and the app classes load;
      // -Dprobe.title comes before the class name so it is a JVM option, while the test's
      // arguments, added after it, reach main.
      List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "-Dprobe.title=" + title, Probe.class.getName()));
      command.addAll(List.of(args));
      File out = new File(dir, "out.txt");
      // The working directory is dir, so a relative argument such as -system_directory=sub
      // resolves to dir/sub, which the folder check expects; stderr is merged so stack traces show
      // in the lines.
      ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out);
      // Removing the variable from the builder's environment affects only the child process.
      if (noRoot)
         builder.environment().remove("QUARTUS_ROOTDIR");
      Process process = builder.start();
      // After 40 seconds the child is killed and waited for, so exitValue can be read without
      // throwing.
      if (!process.waitFor(40, TimeUnit.SECONDS))
         process.destroyForcibly().waitFor();
      List<String> lines = Files.readAllLines(out.toPath());
      // Probe's main never returns, so status 0 can only come from the app's own exit after
      // Finish; the printed lines become the failure message.
      assertEquals(0, process.exitValue(), lines.toString());
      return lines;
   }

   /**
    * Must be public with a static main so the child JVM can launch it by class name.
    */
   public static class Probe
   {
      public static void main(String[] args) throws Exception
      {
         // Any uncaught exception, including one thrown out of main, prints its trace into the
         // captured output and halts with status 3, so the test fails at once rather than waiting
         // out the 40 seconds.
         Thread.setDefaultUncaughtExceptionHandler((t, e) -> { e.printStackTrace(System.out); Runtime.getRuntime().halt(3); });
         // The app starts on its own thread so this thread stays free to poll for windows.
         new Thread(() -> new ComponentEditorApp().start(args)).start();
         Frame frame = null;
         // Polls every 100 ms; endsWith lets a title such as "widget_hw.tcl *" match the title
         // bar's full text, and String.valueOf turns a null title into "null" rather than
         // throwing.
         while (frame == null)
         {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
               if (w instanceof Frame && String.valueOf(((Frame) w).getTitle()).endsWith(System.getProperty("probe.title")))
                  frame = (Frame) w;
         }
         Frame f = frame;
         // The reads run on the event thread; a component that is not found makes find return null
         // and the call throw, which ends the probe with status 3.
         EventQueue.invokeAndWait(() ->
         {
            System.out.println("folder=" + find(f, JTextField.class, t -> "folder".equals(t.getName())).getText());
            System.out.println("displayName=" + find(f, JTextField.class, t -> "displayName".equals(t.getName())).getText());
            System.out.println("font=" + find(f, JLabel.class, l -> "Folder:".equals(l.getText())).getFont().getSize());
            System.out.println("debugMenu=" + find(f, JMenu.class, m -> "Debug".equals(m.getText())).isVisible());
            button(f, "Add Interface").doClick();
         });
         // This later event-thread task runs after the Add Interface click has been handled, and
         // prints a list like [Interface 1 of 1: conduit_end (Conduit)].
         EventQueue.invokeAndWait(() -> System.out.println("interfaces=" + findAll(f, JLabel.class).stream()
               .map(JLabel::getText).filter(t -> String.valueOf(t).startsWith("Interface ")).toList()));
         // invokeLater, not invokeAndWait: Finish can open a modal prompt that holds the
         // event-thread call until answered, and this thread must stay free to find and answer it.
         EventQueue.invokeLater(() -> button(f, "Finish...").doClick());
         // Loops until the app exits the process; a prompt still showing on a later pass gets
         // another click queued.
         while (true)
         {
            Thread.sleep(100);
            JDialog d = EditorFixture.dialog("Save Changes");
            if (d != null)
               EventQueue.invokeLater(() -> button(d, "Don't Save").doClick());
         }
      }
   }

   /**
    * The log receives the two start messages, one per line, and none of them reach the console
    * output.
    */
   @Test
   void logfileGetsTheStartMessagesOneALine() throws Exception
   {
      File log = new File(dir, "run.log");
      List<String> out = runApp("new_component_hw.tcl", "--logfile=" + log);
      assertEquals(List.of("Progress: Other: Loading the interface library...", "Progress: Other: Starting the component editor..."),
            Files.readAllLines(log.toPath()));
      assertFalse(out.toString().contains("Progress:"));
   }

   @Test
   void systemDirectoryIsTheWizardFolderAndFontsizeTheLabelSize() throws Exception
   {
      // sub is relative to the child's working directory dir; without -debug the Debug menu stays
      // hidden.
      List<String> out = runApp("new_component_hw.tcl", "-system_directory=sub", "-fontsize=14");
      assertTrue(out.contains("folder=" + new File(dir, "sub")), out.toString());
      assertTrue(out.contains("font=14"), out.toString());
      assertTrue(out.contains("debugMenu=false"), out.toString());
   }

   @Test
   void componentFileArgumentIsLoaded() throws Exception
   {
      File sub = new File(dir, "sub");
      sub.mkdir();
      String tcl = "set_module_property NAME widget\nset_module_property DISPLAY_NAME {My Widget}\n";
      Files.writeString(new File(sub, "widget_hw.tcl").toPath(), tcl);
      // Probe adds an interface and then answers Don't Save, so the file must still hold exactly
      // the text written here.
      List<String> out = runApp("widget_hw.tcl *", "widget_hw.tcl", "-system_directory=" + sub);
      assertTrue(out.contains("displayName=My Widget"), out.toString());
      assertEquals(tcl, Files.readString(new File(sub, "widget_hw.tcl").toPath()));
   }

   @Test
   void startsWithoutTheInstallRoot() throws Exception
   {
      // Only the child's environment loses the variable; the app must still reach the main window.
      noRoot = true;
      assertTrue(runApp("new_component_hw.tcl").contains("debugMenu=false"));
   }

   @Test
   void debugShowsTheDebugMenu() throws Exception
   {
      assertTrue(runApp("new_component_hw.tcl", "-debug").contains("debugMenu=true"));
   }

   @Test
   void newInterfaceTypeIsTheTypeAddInterfaceMakes() throws Exception
   {
      List<String> out = runApp("new_component_hw.tcl", "--new_interface_type=conduit_end");
      // The type given on the command line is the one Add Interface uses for the new interface.
      assertTrue(out.contains("interfaces=[Interface 1 of 1: conduit_end (Conduit)]"), out.toString());
   }
}
