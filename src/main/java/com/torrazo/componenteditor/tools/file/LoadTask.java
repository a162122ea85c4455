/*
 * Task that loads a component file and replaces the editor's model with the result. run() picks
 * the loader by file extension. A .ptf file goes through the class PTF importer; any other file is
 * read as a TCL component script. Both paths build a new ComponentModel that copies the debug
 * flag, new-interface type and project directory from the current model and marks it as not new.
 * The owner dialog set through setOwner is the parent of the callback prompt on the TCL path.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ClassPtfImporter;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleTclInterpreter;
import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTaskWithOwner;
import com.torrazo.ui.ientity.messages.MessageLoggerAdapter;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Task to load an HDL component .tcl or class .ptf file into the model.
 */
public class LoadTask implements IEditorTaskWithOwner {
   
   private File file;
   private IEditor<ComponentModel> editor;
   /**
    * Set by setOwner. It is read only when a loaded TCL component has callbacks, where its first
    * content component becomes the parent of the prompt, so it must be set before run reaches that
    * point.
    */
   private JDialog owner;
   
   /**
    * @param file the file to load
    */
   public LoadTask(IEditor<ComponentModel> editor, File file) {
      this.editor = editor;
      this.file = file;
   }
   
   public String getDescription() {
      return EditorStrings.LOAD_HDL_COMPONENT_TASK_DESCRIPTION.toString();
   }
   
   public void run(Logger logger) {
      // The extension test ignores case, so both x.PTF and x.ptf go to the PTF importer and every
      // other name goes to the TCL loader.
      if (file.getName().toLowerCase().endsWith(".ptf")) {
         loadPtf(logger);
      } else {
         loadTcl(logger);
      }
   }
   
   private void loadTcl(Logger logger) {
      // The script is read against the current model's library, with the task's logger receiving
      // any messages.
      LiveModuleClass lmc = LiveModuleTclInterpreter.tclToElementClass(file, editor.getModel().getLibrary(), logger);
  
      // callbacks must be removed before the component can be edited
      if (hasCallbacks(lmc)) {
         
         int result = JOptionPane.showOptionDialog(owner.getContentPane().getComponent(0),
               EditorStrings.TCL_WITH_CALLBACKS_MESSAGE.toString(), 
               EditorStrings.TCL_WITH_CALLBACKS_TITLE.toString(), 
               JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
               new String[] {EditorStrings.REMOVE_TCL_CALLBACKS_LABEL.toString(),
                     EditorStrings.CANCEL.toString()}, EditorStrings.CANCEL.toString());
         // Only the Remove button removes the callbacks and continues. Cancel, or closing the
         // dialog, aborts the load.
         if (result != JOptionPane.YES_OPTION) {
            return;
         } else {
            // Callbacks are stripped from the parsed class before the model is built, so the
            // editor never holds a component with callbacks.
            lmc.removeAllCallbacks();
         }
      }
      
      ComponentModel model = new ComponentModel(lmc, editor.getModel().getLibrary());
      model.setDebug(editor.getModel().getDebug());
      model.setNewInterfaceType(editor.getModel().getNewInterfaceType());
      model.setProjectDirectory(editor.getModel().getProjectDirectory());
      model.setNewComponent(false);
      // A loaded TCL component is always marked as having unsaved changes, so the save prompt
      // appears before it is replaced or closed.
      model.setUnsavedChanges(true);
      editor.setModel(model);
   }
   
   private boolean hasCallbacks(LiveModuleClass lmc) {
      return lmc.hasCallbacks();
   }
   
   @SuppressWarnings("unused")
   private boolean stringDefined(String name) {
      if (name != null && name.length() > 0) {
         return true;
      }
      return false;
   }
   
   private void loadPtf(Logger logger) {
      IMessageLogger ml = new MessageLoggerAdapter(logger, false);
      LiveModuleClass profile = ClassPtfImporter.createHdlProfileFromClassPtf(
            file, editor.getModel().getLibrary(), ml);
      // When the importer returns null the editor keeps its current model. Any problems are
      // reported only through the message logger.
      if (profile != null) {
         ComponentModel model = new ComponentModel(profile, editor.getModel().getLibrary());
         model.setDebug(editor.getModel().getDebug());
         model.setNewInterfaceType(editor.getModel().getNewInterfaceType());
         model.setProjectDirectory(editor.getModel().getProjectDirectory());
         model.setNewComponent(false);
         editor.setModel(model);
      }
   }
   
   public boolean showProgress() {
      return true;
   }
   
   public void setOwner(JDialog owner) {
      this.owner = owner;
   }
}
