/*
 * Undoable command that sets the component category. The constructor captures the current
 * category, execute applies the new one, and unexecute restores the captured value.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

/**
 * Performs delegated undo and redo on a component category change.
 */
public class SetComponentCategoryEdit extends UndoableCommandEdit
{
   private String newCategory;
   private String oldCategory;
   private LiveModuleClass profile;

   public SetComponentCategoryEdit(LiveModuleClass profile, String category)
   {
      this.profile = profile;
      this.newCategory = category;
      // The old value is read once here, so undo returns the category the profile had when the
      // edit was built.
      this.oldCategory = profile.getCategory();
   }

   @Override
   public void execute()
   {
      this.profile.setCategory(this.newCategory);
   }

   @Override
   public void unexecute()
   {
      this.profile.setCategory(this.oldCategory);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_CATEGORY_UNDONAME.toString();
   }
}
