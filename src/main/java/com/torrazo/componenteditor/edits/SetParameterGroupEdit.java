/*
 * Moves one named parameter into a different group as an undoable edit, storing the group it had
 * at construction so unexecute can set it back.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterGroupEdit extends UndoableCommandEdit {

   public SetParameterGroupEdit(LiveModuleClass profile, String name, String group) {
      this.profile = profile;
      this.parameterName = name;
      // Read in the constructor, so the edit must be created before the group changes; undo writes
      // this value back as it was read.
      this.oldParameterGroup = profile.getParameterGroup(name);
      this.newParameterGroup = group;
   }

   @Override
   public void execute() {
      profile.setParameterGroup(parameterName, newParameterGroup);
   }

   @Override
   public void unexecute() {
      profile.setParameterGroup(parameterName, oldParameterGroup);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.SET_PARAMETER_GROUP_UNDONAME.toString();
   }
   
   private LiveModuleClass profile;
   private String parameterName;
   private String oldParameterGroup;
   private String newParameterGroup;
}
