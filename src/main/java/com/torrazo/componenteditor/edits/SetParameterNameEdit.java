/*
 * Renames a parameter as an undoable edit: execute renames old to new and unexecute renames new
 * back to old, so undo needs the parameter to still carry the new name.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetParameterNameEdit extends UndoableCommandEdit {

   /**
    * Unlike the other parameter edits, nothing is read from the profile here; both names come from
    * the caller.
    */
   public SetParameterNameEdit(LiveModuleClass profile, String oldParameterName, String newParameterName) {
      this.profile = profile;
      this.oldParameterName = oldParameterName;
      this.newParameterName = newParameterName;
   }

   @Override
   public void execute() {
      profile.renameParameter(oldParameterName, newParameterName);
   }

   @Override
   public void unexecute() {
      profile.renameParameter(newParameterName, oldParameterName);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.RENAME_PARAMETER_UNDONAME.toString();
   }

   private LiveModuleClass profile;
   private String oldParameterName;
   private String newParameterName;
}
