/*
 * Changes the default value of one named parameter as an undoable edit. The constructor records
 * the current default string. execute and unexecute both go through update, which rebuilds the
 * parameter from its live type, editable flag and tooltip, changing only the default value.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterDefaultValueEdit extends UndoableCommandEdit {

   public SetParameterDefaultValueEdit(LiveModuleClass profile, String parameterName, String defaultValue) {
      this.profile = profile;
      this.parameterName = parameterName;
      this.newDefaultValue = defaultValue;
      IParameterDescriptor<?> pd = this.profile.getParameterDescriptor(this.parameterName);
      // Kept as a string because modifyParameter takes the default in string form; undo writes
      // this back.
      oldDefaultValue = pd.getDefaultValueString();
   }

   @Override
   public void execute() {
      update(newDefaultValue);
   }

   /**
    * Reads the descriptor afresh on each call, so other properties changed by later edits are kept
    * rather than reset to their values at construction time.
    */
   private void update(String defaultValue) {
      ParameterDescriptor<?> pd = profile.getParameterDescriptor(parameterName);
      String type = ComponentEditorUtils.getTypeString(pd.getParameterHDLType());
      // isEnabled is what gets passed as the editable flag of modifyParameter.
      boolean editable = pd.isEnabled();
      String tooltip = ComponentEditorUtils.getTooltip(pd);
      profile.modifyParameter(parameterName, type, editable, defaultValue, tooltip);
   }

   @Override
   public void unexecute() {
      update(oldDefaultValue);
   }
   
   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PARAMETER_DEFAULT_VALUE_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private String parameterName;
   private String newDefaultValue;
   private String oldDefaultValue;
}
