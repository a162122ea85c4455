/*
 * Changes the tooltip of one named parameter as an undoable edit. The constructor reads the
 * current tooltip through ComponentEditorUtils.getTooltip. execute and unexecute both go through
 * update, which re-reads the descriptor and passes its type string, default value and enabled flag
 * unchanged to modifyParameter, swapping only the tooltip.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterTooltipEdit extends UndoableCommandEdit {

   public SetParameterTooltipEdit(LiveModuleClass profile, String parameterName, String tooltip) {
      this.profile = profile;
      this.parameterName = parameterName;
      this.newTooltip = tooltip;
      IParameterDescriptor pd = this.profile.getParameterDescriptor(this.parameterName);
      // The cast to IExtensible selects the argument type given to getTooltip; a descriptor that
      // does not implement IExtensible throws ClassCastException here.
      oldTooltip = ComponentEditorUtils.getTooltip((IExtensible) pd);
   }

   @Override
   public void execute() {
      update(newTooltip);
   }

   @Override
   public void unexecute() {
      update(oldTooltip);
   }

   /**
    * The other fields are read fresh on each call, so changes made to them by later edits survive
    * when this one is undone.
    */
   private void update(String tooltip) {
      ParameterDescriptor pd = profile.getParameterDescriptor(parameterName);
      String type = ComponentEditorUtils.getTypeString(pd.getParameterHDLType());
      String defaultValue = pd.getDefaultValueString();
      boolean editable = pd.isEnabled();
      profile.modifyParameter(parameterName, type, editable, defaultValue, tooltip);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PARAMETER_TOOLTIP_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private String parameterName;
   private String newTooltip;
   private String oldTooltip;
}
