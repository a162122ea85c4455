package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

/**
 * Command undo/redo event delegate which serves to set the author of the document via profile.
 */
public class SetComponentAuthorEdit extends UndoableCommandEdit
{
   private String newAuthor;
   private String oldAuthor;
   private LiveModuleClass profile;

   /**
    * @param profile the Live HDL profile to delegate to
    * @param author the author to set document to
    */
   public SetComponentAuthorEdit(LiveModuleClass profile, String author)
   {
      this.profile = profile;
      this.newAuthor = author;
      // Undo restores the author as it was when the edit was built, not as it was at execute.
      this.oldAuthor = profile.getAuthorship();
   }

   @Override
   public void execute()
   {
      this.profile.setAuthorship(this.newAuthor);
   }

   @Override
   public void unexecute()
   {
      this.profile.setAuthorship(this.oldAuthor);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_AUTHOR_UNDONAME.toString();
   }
}
