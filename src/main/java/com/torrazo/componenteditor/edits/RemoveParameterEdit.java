/*
 * Undoable command that removes a given list of parameters by name. Undo re-adds each parameter
 * from the held descriptor. It reads the name, a type string derived from the HDL type, the
 * default value string and the tooltip at undo time.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.List;

public class RemoveParameterEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private List<ParameterDescriptor> parameters;

   public RemoveParameterEdit(LiveModuleClass profile, List<ParameterDescriptor> parameters)
   {
      this.profile = profile;
      // The caller's list is kept as given, and the same descriptors drive both removal and
      // re-adding.
      this.parameters = parameters;
   }

   @Override
   public void execute() {
      for (final ParameterDescriptor<?> pd : this.parameters)
      {
         this.profile.removeParameter(pd.getName());
      }
   }

   @Override
   public void unexecute()
   {
      for (final ParameterDescriptor<?> pd : this.parameters)
      {
         // Parameters are re-added in list order. The type is rebuilt from the HDL type through
         // getTypeString, not from a stored parameter type.
         this.profile.addParameter(pd.getName()
                                   , ComponentEditorUtils.getTypeString(pd.getParameterHDLType())
                                   , pd.getDefaultValueString()
                                   , ComponentEditorUtils.getTooltip(pd)
                                   );
      }
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.REMOVE_PARAMETER_UNDONAME.toString();
   }
}
