/*
 * Changes the HDL type of one named parameter as an undoable edit. The constructor records the
 * Java class mapped from the new VHDL generic type, plus the descriptor's current class and HDL
 * type. execute and unexecute pass the new or the old pair to update, which turns the VHDL type
 * into a type string and rewrites the parameter with its current default value, enabled flag and
 * tooltip.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterTypeEdit extends UndoableCommandEdit {

   public SetParameterTypeEdit(LiveModuleClass profile, String parameterName, IParameterHDLType.VHDLGenericType vhdlType) {
      this.profile = profile;
      this.parameterName = parameterName;
      // The Java class comes from ComponentEditorUtils.getJavaTypeForVhdlType and is kept
      // alongside the VHDL type it was mapped from.
      this.newType = ComponentEditorUtils.getJavaTypeForVhdlType(vhdlType);
      this.newVhdlType = vhdlType;
      ParameterDescriptor<?> pd = this.profile.getParameterDescriptor(this.parameterName);
      oldType = pd.getType();
      // Both old values are read before any change, so undo can hand update the type the parameter
      // had at construction.
      oldVhdlType = pd.getParameterHDLType();
   }

   @Override
   public void execute() {
      update(newType, newVhdlType);
   }

   @Override
   public void unexecute() {
      update(oldType, oldVhdlType);
   }

   /**
    * The type string given to modifyParameter is built from the VHDL type by getTypeString; the
    * default, enabled flag and tooltip are read from the live descriptor.
    */
   private void update(Class type, IParameterHDLType.VHDLGenericType vhdlType) {
      ParameterDescriptor<?> pd = profile.getParameterDescriptor(parameterName);
      String typeName = ComponentEditorUtils.getTypeString(vhdlType);
      String defaultValue = pd.getDefaultValueString();
      boolean editable = pd.isEnabled();
      String tooltip = ComponentEditorUtils.getTooltip(pd);
      profile.modifyParameter(parameterName, typeName, editable, defaultValue, tooltip);
   }
   
   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PARAMETER_TYPE_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private String parameterName;
   private Class newType;
   private Class oldType;
   private IParameterHDLType.VHDLGenericType newVhdlType;
   private IParameterHDLType.VHDLGenericType oldVhdlType;
}
