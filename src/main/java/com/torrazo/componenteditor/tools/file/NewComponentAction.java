/*
 * Menu action that starts a new component. It first runs the shared save-changes prompt and stops
 * if the user cancels. Then it creates a fresh HDL profile in the directory of the current TCL
 * file and installs a new model flagged as new. That model carries over the debug flag,
 * new-interface type and project directory.
 */
package com.torrazo.componenteditor.tools.file;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.awt.event.ActionEvent;
import java.io.File;

public class NewComponentAction extends ActionForTool<ComponentModel> {
   public NewComponentAction(FilesTool tool)  {
      super(EditorStrings.NEW.toString(), tool);
      setMnemonic(EditorStrings.NEW_MNEMONIC.toString());
      setAcceleratorKey(EditorStrings.NEW_ACCELERATOR.toString());
   }
   public void actionPerformed(ActionEvent e) {
      // first ask to save current changes
      boolean keepGoing = FilesTool.showSaveChangesDialogIfNecessary(getTool());
      if (!keepGoing) {return;}
      
      // The new profile goes in the parent directory of the current component's TCL file, so the
      // new component starts beside the one being replaced.
      File componentDir = getModel().getHdlProfile().getTclFile().getParentFile();
      LiveModuleClass profile = ComponentEditorUtils.createHdlProfile(
            getModel().getLibrary(), componentDir);
      ComponentModel model = new ComponentModel(profile, getModel().getLibrary());
      model.setDebug(getModel().getDebug());
      model.setNewInterfaceType(getModel().getNewInterfaceType());
      model.setProjectDirectory(getModel().getProjectDirectory());
      // Unlike a loaded component, this model is flagged as new.
      model.setNewComponent(true);
      getTool().getEditor().setModel(model);
   }
}
