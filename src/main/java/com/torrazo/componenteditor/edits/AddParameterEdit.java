/*
 * Undoable command that adds a parameter under a unique name built from the new-parameter label.
 * The name is chosen once in the constructor, so redo adds and undo removes the same parameter.
 * execute adds the parameter with a type and default value taken from string resources. It then
 * sets the HDL generic type on the parameter's descriptor.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleScriptable;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.utilities.Utilities;

import java.util.List;

public class AddParameterEdit extends UndoableCommandEdit
{
   private String parameterName;
   private LiveModuleClass profile;

   public AddParameterEdit(LiveModuleClass profile)
   {
      this.profile = profile;
      // Existing parameter names are read at construction, so uniqueness holds against the
      // parameters present when the edit is made.
      final List<String> names = ComponentEditorUtils.getParameterNames(profile);
      this.parameterName = ComponentEditorUtils.getUniqueName(EditorStrings.NEW_PARAMETER_NAME.toString(), names);
   }

   @Override
   public void execute()
   {
      // The type is parsed from a resource string. When Utilities.valueOf yields null, INTEGER is
      // used.
      LiveModuleScriptable.EParameterType type = Utilities.valueOf(LiveModuleScriptable.EParameterType.class, EditorStrings.NEW_PARAMETER_TYPE.toString());
      if (type == null) {
         type = LiveModuleScriptable.EParameterType.INTEGER;
      }
      final String defaultValue = EditorStrings.NEW_PARAMETER_DEFAULT_VALUE.toString();
      final String tooltip = EditorStrings.NEW_PARAMETER_DESCRIPTION.toString();
      this.profile.addParameter(this.parameterName, type, defaultValue, tooltip);
      // The descriptor is looked up only after addParameter, because it belongs to the parameter
      // just added.
      final ParameterDescriptor<?> pd = this.profile.getParameterDescriptor(this.parameterName);
      // The VHDL generic type is derived from the chosen parameter type, and falls back to INTEGER
      // when no match is returned.
      IParameterHDLType.VHDLGenericType vhdlType = Utilities.valueOf(IParameterHDLType.VHDLGenericType.class, type);
      if (vhdlType == null) {
         vhdlType = IParameterHDLType.VHDLGenericType.INTEGER;
      }
      pd.setParameterHDLType(vhdlType);
   }

   @Override
   public void unexecute()
   {
      this.profile.removeParameter(this.parameterName);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.ADD_PARAMETER_UNDONAME.toString();
   }
}
