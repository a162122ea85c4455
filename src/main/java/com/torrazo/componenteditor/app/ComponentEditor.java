/*
 * Builds the component editor's main window: a frame when there is no owner, otherwise a modal
 * dialog, holding a vertical split with a tabbed pane of tools above a message panel and
 * navigation buttons. The constructor hands createEditor, packing and titling to
 * UiUtils.invokeAndWait as one Runnable. setModel turns automatic Quartus mapping off on the new
 * HDL profile and back on for the old one. It also wires listeners so the title follows the
 * profile's Tcl file and the model's unsaved-changes flag. The log filter hides Debug-level
 * messages unless the model's debug flag is set.
 */
package com.torrazo.componenteditor.app;

import com.torrazo.componenteditor.resources.EditorIconFactory;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.IntroTool;
import com.torrazo.componenteditor.tools.debug.DebugTool;
import com.torrazo.componenteditor.tools.file.FilesTool;
import com.torrazo.componenteditor.tools.hdlfiles.HdlFilesTool;
import com.torrazo.componenteditor.tools.interfaces.InterfacesTool;
import com.torrazo.componenteditor.tools.signals.SignalsTool;
import com.torrazo.componenteditor.tools.summary.SummaryTool;
import com.torrazo.componenteditor.tools.templates.TemplatesTool;
import com.torrazo.componenteditor.tools.validation.ValidationMessageTool;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.base.BasicEditor;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.components.NextTabAction;
import com.torrazo.ui.components.PreviousTabAction;
import com.torrazo.ui.ientity.messages.MessageIconProvider;
import com.torrazo.ui.quartus.QuartusHelpUtils;
import com.torrazo.ui.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/*
 * Main class for the component editor.
 * 
 * This class lays out the main window and delegates the individual
 * tabs to the IEditorTool interface.  Those tools have an editor component
 * which is placed into the main tabbed pane of the UI.  That UI is boilerplate and
 * the individual tools are in charge of displaying the information appropriate
 * for the tab.
 */
public class ComponentEditor extends BasicEditor<ComponentModel>
{
    
   /**
    * A null owner makes the editor a top-level JFrame; any other owner gets a modal JDialog.
    */
   public ComponentEditor(ComponentModel model, final Window owner)
   {
      super(model);

      Runnable r = new Runnable()
      {
         public void run()
         {
            // createEditor must run first because it calls setComponent; before that, getComponent
            // has no split pane from which to find the window.
            createEditor(owner);
            Window window = UiUtils.getWindow(getComponent());
            if (window instanceof JFrame)
            {
               ((JFrame) window).pack();
               ((JFrame) window).setIconImage(EditorIconFactory.getEditorImage(EditorIconFactory.IconType.COMPONENT_EDITOR_ICON));
            }
            // A dialog is only packed; the editor icon is set only on a frame.
            if (window instanceof JDialog)
               ((JDialog) window).pack();
            // Runs after packing so the first title already reflects the model's Tcl file and
            // unsaved state.
            setWindowTitle();
         }
      };

      UiUtils.invokeAndWait(r, null);
   }

   public void createEditor(Window owner)
   {
      JRootPane rootPane;
      Container contentPane;
      // Both branches use DO_NOTHING_ON_CLOSE, so the window's close button does not hide or
      // dispose the window by itself.
      if (owner == null)
      {
         // No owner, so use a frame.
         JFrame frame = new JFrame();
         setRootPane(frame.getRootPane());
         rootPane = frame.getRootPane();
         contentPane = frame.getContentPane();
         frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      }
      else
      {
         // An owner that is neither a JFrame nor a JDialog still gets a modal dialog, but one
         // created with a null frame parent.
         JDialog dialog;
         // Dialog as child of owner.
         if (owner instanceof JFrame)
            dialog = new JDialog((JFrame) owner, true);
         else if (owner instanceof JDialog)
            dialog = new JDialog((JDialog) owner, true);
         else
            dialog = new JDialog((JFrame) null, true);
         setRootPane(dialog.getRootPane());
         rootPane = dialog.getRootPane();
         contentPane = dialog.getContentPane();
         dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      }

      // Tabbed pane
      JTabbedPane tabPane = new JTabbedPane();

      // Bottom container: StatusBar and NavigationBar
      JPanel bottomPanel = new JPanel(new BorderLayout());

      // Main panel = tabPane and bottomPanel
      JSplitPane mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabPane, bottomPanel);
      // Gives three quarters of any extra height to the tab pane and one quarter to the message
      // and button area.
      mainPanel.setResizeWeight(.75);

      // Add main panel to the content pane.
      contentPane.setLayout(new BorderLayout());
      contentPane.add(mainPanel);

      setComponent(mainPanel);
      // Plain default title; setWindowTitle replaces it once a Tcl file is known.
      setTitle(EditorStrings.WINDOW_TITLE.toString());

      JMenuBar menubar = new JMenuBar();
      rootPane.setJMenuBar(menubar);
      // Adds File and then Templates to the bar before any tool is created.
      createDefaultMenus(menubar);
      populateMenuBar(menubar, this);

      // Create the tools and add their components as tabs
      IEditorTool<ComponentModel>[] tools = new IEditorTool[] { new IntroTool(), new FilesTool(), new HdlFilesTool(), new SignalsTool(),
                                                               new InterfacesTool(), new TemplatesTool(), new SummaryTool(), new DebugTool(), };
      tabPane.setName("main_tab_control");
      // Tabs appear in array order. Each tool is registered with addTool even if building its
      // component fails or returns null. A tool that returns null gets no tab.
      for (IEditorTool<ComponentModel> tool : tools)
      {
         addTool(tool);
         JComponent comp = null;
         try
         {
            comp = tool.getComponent();
         }
         catch (Throwable e)
         {
            // A Throwable from one tool becomes a label showing its stack trace in that tool's
            // tab, so the remaining tools still load.
            comp = new JLabel(getStackTrace(e));
         }
         if (comp != null)
            tabPane.addTab(tool.getName(), comp);
      }

      // Bottom panel: SummaryMessagePanel (status bar), Help/Back/Next/Finish
      String quartusRootdir = System.getenv("QUARTUS_ROOTDIR");
      JPanel navigationButtons = new JPanel(new FlowLayout());
      // quartusRootdir is null when QUARTUS_ROOTDIR is unset; HelpAction receives it unchanged.
      JButton helpButton = new JButton(new HelpAction(quartusRootdir));
      JButton previousTabButton = new JButton(new PreviousTabAction(tabPane, EditorStrings.PREVIOUS_TAB.toString(), EditorStrings.PREVIOUS_TAB_MNEMONIC
            .toString(), EditorIconFactory.getEditorIcon(EditorIconFactory.IconType.PREVIOUS_ARROW)));
      JButton nextTabButton = new JButton(new NextTabAction(tabPane, EditorStrings.NEXT_TAB.toString(), EditorStrings.NEXT_TAB_MNEMONIC.toString(), EditorIconFactory
            .getEditorIcon(EditorIconFactory.IconType.NEXT_ARROW)));
      // Puts the label left of the icon, so the next arrow follows the text.
      nextTabButton.setHorizontalTextPosition(SwingConstants.LEFT);
      // Finish is tied to tools[0], the IntroTool, not to the selected tab.
      JButton finishButton = new JButton(new FinishComponentAction(tools[0]));
      navigationButtons.add(helpButton);
      navigationButtons.add(Box.createHorizontalStrut(10));
      navigationButtons.add(previousTabButton);
      navigationButtons.add(nextTabButton);
      navigationButtons.add(Box.createHorizontalStrut(10));
      navigationButtons.add(finishButton);
      
      // Validation messages tool.  Note: Don't put into tabPane, just create
      // a tool so that any validation messages are sent to the correct location.
      IEditorTool<ComponentModel> messageTool = new ValidationMessageTool();
      // Registered like the tab tools but placed in the bottom panel's centre, under the tabs,
      // rather than in a tab.
      addTool(messageTool);
      JComponent messageComp = messageTool.getComponent();

      bottomPanel.add(messageComp, BorderLayout.CENTER);
      bottomPanel.add(navigationButtons, BorderLayout.SOUTH);

      // Add F1 help to the main panel.
      QuartusHelpUtils.addF1HelpToComponent(mainPanel, quartusRootdir == null ? null : new File(quartusRootdir), "sopc_comp_editor");

   }

   /**
    * Order matters: the old profile's mapping is re-enabled, mapping is disabled on the new
    * profile, and only then is the model stored and listened to. Both model and
    * model.getHdlProfile() must be non-null, because both are dereferenced.
    */
   public void setModel(ComponentModel model)
   {
      ComponentModel oldModel = getModel();
      if (oldModel != null)
      {
         LiveModuleClass oldLmc = oldModel.getHdlProfile();
         if (oldLmc != null)
            oldLmc.setDisableAutomaticQuartusMap(false);
      }
      model.getHdlProfile().setDisableAutomaticQuartusMap(true);
      super.setModel(model);
      getModel().addChangeListener(new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent evt)
         {
            // The profile listener is attached to one LiveModuleClass object, so a profile
            // replacement needs a fresh registration on the new profile.
            if (evt.getPropertyName().equals(ComponentModel.HDL_PROFILE))
               registerModuleClassChangeListener();
            if (evt.getPropertyName().equals(ComponentModel.UNSAVED_CHANGES))
               setWindowTitle();
         }
      });
      // Covers the profile present when the model is set, since no HDL_PROFILE event fires for it
      // here.
      registerModuleClassChangeListener();
      setWindowTitle();
   }

   /**
    * Register a listener to receive changes to the HDL profile.
    */
   void registerModuleClassChangeListener()
   {
      getModel().getHdlProfile().addChangeListener(new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent evt)
         {
            // Only a change to the Tcl file refreshes the title; other profile changes reach the
            // title through the model's unsaved-changes flag.
            if (evt.getPropertyName().equals(LiveModuleClass.Change.tclFile.name()))
            {
               setWindowTitle();
            }
         }
      });
   }

   /**
    * Change the window title to reflect the component file name.
    */
   void setWindowTitle()
   {
      String title;
      // With no Tcl file the plain title is used. Otherwise MessageFormat fills {0} with the file
      // name and {1} with the absolute path. For /work/c_hw.tcl these are "c_hw.tcl" and
      // "/work/c_hw.tcl".
      File file = getModel().getHdlProfile().getTclFile();
      if (file != null)
      {
         String format;
         // The unsaved and saved titles use separate format strings, picked from the model's
         // current flag.
         if (getModel().hasUnsavedChanges())
            format = EditorStrings.WINDOW_TITLE_UNSAVED_FORMAT.toString();
         else
            format = EditorStrings.WINDOW_TITLE_FORMAT.toString();
         String name = file.getName();
         String path = file.getAbsolutePath();
         title = MessageFormat.format(format, name, path);
      }
      else
         title = EditorStrings.WINDOW_TITLE.toString();
      setTitle(title);
   }

   private String getStackTrace(Throwable e)
   {
      // Collects the full printed trace as text, including the nested causes that printStackTrace
      // writes.
      StringWriter writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      e.printStackTrace(printWriter);
      return writer.toString();
   }

   protected void createDefaultMenus(JMenuBar menuBar)
   {
      // The menus are looked up through getMenu and added to the bar in the order File, Templates.
      menuBar.add(getMenu(menuBar, EditorStrings.FILE_MENU_NAME.toString(), EditorStrings.FILE_MENU_MNEMONIC.toString()));
      menuBar.add(getMenu(menuBar, EditorStrings.TEMPLATES_MENU_NAME.toString(), EditorStrings.TEMPLATES_MENU_MNEMONIC.toString()));
   }

   private void populateMenuBar(JMenuBar menuBar, BasicEditor<ComponentModel> editor)
   {
   }

   protected IMessageIconProvider getMessageIconProvider()
   {
      return MessageIconProvider.getInstance();
   }

   protected Filter getMessageFilter()
   {
      return new Filter()
      {
         public boolean isLoggable(LogRecord record)
         {
            Object[] params = record.getParameters();
            // Only records whose parameters are exactly one IMessage are checked. A Debug-level
            // IMessage passes only when getModel().getDebug() is true. Every other record,
            // including those with no parameters or two parameters, is logged.
            if ((params != null) && (params.length == 1) && (params[0] instanceof IMessage))
            {
               IMessage message = (IMessage) params[0];
               if (message.getLevel() == EMessageLevel.Debug)
                  return getModel().getDebug();
            }
            return true; // Display all other messages
         }
      };
   }
}
