/*
 * Sets whether one named parameter is editable, as an undoable edit. The constructor stores the
 * current isEnabled value. execute and unexecute both call update, which passes the descriptor's
 * current type string, default value and tooltip unchanged to modifyParameter, replacing only the
 * editable flag.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterEditableEdit extends UndoableCommandEdit {

   public SetParameterEditableEdit(LiveModuleClass profile, String parameterName, boolean editable) {
      this.profile = profile;
      this.parameterName = parameterName;
      this.newEditable = editable;
      IParameterDescriptor<?> pd = this.profile.getParameterDescriptor(this.parameterName);
      // Captured at construction; undo restores this value even if other edits set the flag in
      // between.
      oldEditable = pd.isEnabled();
   }

   @Override
   public void execute() {
      update(newEditable);
   }

   @Override
   public void unexecute() {
      update(oldEditable);
   }

   /**
    * Each call looks the descriptor up again by name, so the parameter must still exist under that
    * name when the edit runs.
    */
   private void update(boolean editable) {
      ParameterDescriptor<?> pd = profile.getParameterDescriptor(parameterName);
      String type = ComponentEditorUtils.getTypeString(pd.getParameterHDLType());
      String defaultValue = pd.getDefaultValueString();
      String tooltip = ComponentEditorUtils.getTooltip(pd);
      profile.modifyParameter(parameterName, type, editable, defaultValue, tooltip);
   }
   
   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PARAMETER_EDITABLE_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private String parameterName;
   private boolean oldEditable;
   private boolean newEditable;
}
