package com.torrazo.componenteditor.app;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.file.LoadTask;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.ConsoleMessageLogger;
import com.torrazo.componenteditor.util.FileMessageLogger;
import com.torrazo.componenteditor.util.Messages;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.base.EditorProxy;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltArgs;
import com.torrazo.utilities.AltFile;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The component editor application class.
 *
 */


@SuppressWarnings("restriction")
public class ComponentEditorApp
{
   /**
    * Start the component editor app given command line arguments.
    * @param argv command line args
    */
   public static void main(String[] argv)
   {
      ComponentEditorApp app = new ComponentEditorApp();
      app.start(argv);
   }

   /**
    * Start the component editor app.
    * @param argv command line args
    */
   public void start(String[] argv)
   {
      AltArgs args = new AltArgs(argv);
    
      // Runs before any window exists, because the look and feel and the UIDefaults fonts apply
      // only to components created afterwards.
      initializeUi(args);
    
      //
      // Parse the command line args.
      //
      boolean debug = args.getSwitchBoolean("debug", false);
    
      //get system directory
      String systemDir = args.getSwitch("system_directory");
      // Defaults to the working directory. A relative value is resolved against the working
      // directory on the next line.
      if (systemDir == null)
         systemDir = System.getProperty("user.dir");
      String projectDir = new File(systemDir).getAbsolutePath();
    
      //
      // Create the message logger.
      //
      IMessageLogger messageLogger = ConsoleMessageLogger.getInstance();
      IMessageLogger logger = messageLogger;
      String logFileName = args.getSwitch("logfile");
      // An empty logfile value is treated the same as an absent one.
      if ((logFileName != null) && (logFileName.length() > 0))
      {
         // Use a FileMessageLogger as well.
         logger = new FileMessageLogger(logFileName, messageLogger, debug);
      }
    
      //
      // Create the Conan library
      //
      logger.receiveMessage(Messages.createProgress(EditorStrings.INITIALIZING_LIBRARY.toString()));
      Conan library = ConanUtils.createSopcPartsLibrary();
      library.getCatalog(null); // ensure all libraries are scanned
      
      //
      // Proxy to the editor for communicating informational events such as
      // file load/save completion or file load errors.
      //
      EditorProxy<ComponentModel> editorProxy = new EditorProxy<ComponentModel>();
      // Tasks are only queued here. They run after the editor is started and attached to
      // editorProxy, which the LoadTask holds.
      List<IEditorTask> initialTasks = new ArrayList<IEditorTask>();
    
      //
      // If a component file was specified on the command line, queue a task
      // that loads it once the editor is running.
      //
      String fileName = args.getSwitch("1");
      // The switch named "1" names the component file. A relative name is resolved against
      // projectDir, which first gets a trailing slash so it is treated as a directory.
      if ((fileName != null) && (fileName.length() > 0))
      {
         // Loading task
         String baseDir = AltFile.ensureTrailingSlash(projectDir);
         fileName = AltFile.getAbsolutePath(baseDir, fileName);
         File file = new File(fileName);
         IEditorTask task = new LoadTask(editorProxy, file);
         initialTasks.add(task);
      }
    
      //
      // Create the initial LiveModuleClass Tcl profile object.
      //
      File componentDir = new File(projectDir);
      LiveModuleClass hdlProfile = ComponentEditorUtils.createHdlProfile(library, componentDir);
    
      //
      // Create the component editor model and editor.
      //
      logger.receiveMessage(Messages.createProgress(EditorStrings.INITIALIZING_COMPONENT_EDITOR.toString()));
      ComponentModel model = new ComponentModel(hdlProfile, library);      
      model.setDebug(debug);
      
      //get new interface type
      String newInterfaceType = args.getSwitch("new_interface_type", EditorStrings.NEW_INTERFACE_TYPE.toString());
      model.setNewInterfaceType(newInterfaceType);
      model.setProjectDirectory(new File(projectDir));
      // A null owner makes the editor a top-level frame.
      ComponentEditor ce = new ComponentEditor(model, null);
      ce.start();
      // The proxy receives the editor before any queued task runs.
      editorProxy.setEditor(ce);
      for (IEditorTask task : initialTasks)
         ce.runTask(task);
    
      // Blocks until the editor finishes. After that, System.exit(0) ends the JVM, including Swing
      // threads, always with status 0.
      ce.waitForFinish();
      System.exit(0);
   }

   /**
   * Initialize the UI settings for the application.
   * @param args command line arguments
   *
   */
  private static void initializeUi(AltArgs args)
  {
     // Defaults to 11 when the fontsize switch is absent.
     int fontSize = args.getSwitchInt("fontsize", 11);
     //for now only windows supported, but to be adapted here for other LAFs
     String[] lafs = new String[] { WindowsLookAndFeel.class.getName() };
     // The look and feels are tried in order, stopping at the first that installs. If all fail,
     // the default look and feel stays and no error is reported.
     for (String lafName : lafs)
     {
        try
        {
           UIManager.setLookAndFeel(lafName);
           break;
        }
        catch (Exception e)
        {
           continue;
        }
     }
    
     //
     // Initialize the default UIManager settings
     // so that screen elements are legible
     //
     UIDefaults defaults = UIManager.getDefaults();
     String fontName = UiUtils.getDefaultSansSerifFontName();
     // With font name SansSerif and size 11, this gives "SansSerif-PLAIN-11", the name-style-size
     // form that Font.decode parses.
     String plainFontDescription = fontName + "-PLAIN-" + fontSize;
    
     // only create target fonts once, otherwise font objects proliferate
     Font plainFont = Font.decode(plainFontDescription);
    
     // Every key below shares this same Font instance.
     defaults.put("Table.font", plainFont);
     defaults.put("TableHeader.font", plainFont);
     defaults.put("Label.font", plainFont);
     defaults.put("List.font", plainFont);
     defaults.put("Menu.font", plainFont);
     defaults.put("MenuItem.font", plainFont);
     defaults.put("Button.font", plainFont);
     defaults.put("RadioButton.font", plainFont);
     defaults.put("TextArea.font", plainFont);
     defaults.put("TextField.font", plainFont);
     defaults.put("CheckBox.font", plainFont);
     defaults.put("CheckBoxMenuItem.font", plainFont);
     defaults.put("ComboBox.font", plainFont);
     defaults.put("TabbedPane.font", plainFont);
     defaults.put("TitledBorder.font", plainFont);
    
     // set tooltip dismiss delay to 25 seconds
     ToolTipManager.sharedInstance().setDismissDelay(25 * 1000);
  }
}
