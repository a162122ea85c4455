/*
 * Tool for the File menu: new, open, save, reanalyze and exit. It also owns the shared prompt that
 * asks whether to save unsaved changes. initialize() adds a window-closing listener that runs the
 * same save-and-exit routine as the Exit action. New and Open call
 * showSaveChangesDialogIfNecessary first and go on only when it returns true.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.hdlfiles.ReanalyzeHdlFilesAction;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.base.AbstractEditorTool;
import com.torrazo.ui.app.base.EditorAction;
import com.torrazo.ui.util.UiUtils;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * The tool for dealing with TCL files.
 * 
 */
public class FilesTool extends AbstractEditorTool<ComponentModel> {
   
   // new
   private Action newAction = new NewComponentAction(this);
   // load
   private Action openAction = new OpenComponentAction(this);
   // save
   private Action saveAction = new SaveComponentAction(this);
   // exit
   Action exitAction = new ExitAction(this);
   
   public FilesTool() {
      super(EditorStrings.FILES_TOOL_NAME.toString());
   }

   /**
    * Register a listener to save changes on exit.
    */
   @Override
   public void initialize(IEditor<ComponentModel> editor) {
      super.initialize(editor);
      // The listener is added later on the AWT event thread. If the editor has no component at
      // that point, no window listener is added and closing the window does not go through
      // save-and-exit.
      Runnable runnable = new Runnable() {
         public void run() {
            JComponent comp = editor.getComponent();
            if (comp != null) {
               UiUtils.getWindow(comp).addWindowListener(new WindowClosingListener());
            }
         }
      };
      EventQueue.invokeLater(runnable);
   }
   
   private class WindowClosingListener extends WindowAdapter {
      public void windowClosing(WindowEvent e) {
         ComponentEditorUtils.saveAndExit(FilesTool.this);
      }
   }

   /**
    * Return a menu (built only once).
    */
   @SuppressWarnings("serial")
   public List<JMenu> getMenus() {
      // The menu is built only when the inherited list is empty, so the action items are added
      // once. Separators split it into file actions, reanalysis, and exit.
      if (super.getMenus().size() == 0) {
         JMenu menu = new JMenu(EditorStrings.FILE_MENU_NAME.toString());
         menu.add(newAction);
         menu.add(openAction);
         menu.add(saveAction);
         menu.addSeparator();
         // The editor must implement IEditorWithActions, or this cast throws ClassCastException.
         // The action id names an action that the editor resolves.
         EditorAction.IEditorWithActions editor = (EditorAction.IEditorWithActions) getEditor();
         menu.add(new EditorAction(editor, ReanalyzeHdlFilesAction.REANALYZE_HDL_FILES_ACTION_ID));
         menu.addSeparator();
         menu.add(exitAction);
         addMenu(menu);
      }
      return super.getMenus();
   }
   
   /**
    * Show a dialog to ask about saving changes.  Do the save if necessary.
    * @return true if it is OK to proceed with the operation, false if not
    */
   public static boolean showSaveChangesDialogIfNecessary(IEditorTool<ComponentModel> tool) {
      // With no unsaved changes this returns true at once and shows no dialog.
      if (!tool.getModel().hasUnsavedChanges()) {
         return true;
      }
      // need to ask
      final String format = EditorStrings.SAVE_CHANGES_MESSAGE_FORMAT.toString();
      LiveModuleClass profile = tool.getModel().getHdlProfile();
      String componentName = profile.getDisplayName();
      // The name shown falls back from the display name to the top-level HDL module, then to the
      // profile name. For example, an empty display name and module fifo_top gives fifo_top.
      if (componentName == null || componentName.length() == 0) {
         componentName = profile.getTopLevelHdlModule();
      }
      if (componentName == null || componentName.length() == 0) {
         componentName = profile.getName();
      }
      String version = profile.getVersion().getShortString();
      String componentDir = ComponentEditorUtils.getComponentDirName(profile);
      String files = profile.getTclFile().getName();
      // The four arguments fill placeholders 0 to 3 of the localized format: component name, short
      // version string, component directory and TCL file name.
      String message = MessageFormat.format(format, componentName, version, componentDir, files);
      String title = EditorStrings.SAVE_CHANGES_TITLE.toString();
      int optionType = JOptionPane.YES_NO_CANCEL_OPTION;
      int messageType = JOptionPane.QUESTION_MESSAGE;
      String[] options = { 
            EditorStrings.YES_SAVE.toString(),
            EditorStrings.NO_DONT_SAVE.toString(),
            EditorStrings.CANCEL.toString() };
      // With custom options the dialog returns the index of the chosen button. Index 0 Save, 1
      // Don't Save and 2 Cancel line up with YES_OPTION, NO_OPTION and CANCEL_OPTION, and closing
      // the dialog gives CLOSED_OPTION. The Save button is the default.
      int result = JOptionPane.showOptionDialog(
            UiUtils.getWindow(tool.getEditor().getComponent()),
            message, 
            title, 
            optionType, 
            messageType,
            null,
            options,
            options[0]);
      // Cancel, or closing the dialog, returns false so the caller abandons its operation.
      if ((result == JOptionPane.CANCEL_OPTION) ||
          (result == JOptionPane.CLOSED_OPTION)) {
         return false;
      }
      if (result == JOptionPane.YES_OPTION) {
         // The save goes through the editor's task runner with a SaveTask built on the current
         // model, and then the method returns true.
         SaveTask task = new SaveTask(tool.getModel());
         tool.getEditor().runTask(task);
      }
      // if YES_OPTION or NO_OPTION, return true
      return true;
   }
}
