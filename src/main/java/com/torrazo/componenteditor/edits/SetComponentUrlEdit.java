/*
 * Undoable command that sets the component's datasheet URL. The constructor captures the current
 * datasheet URL. execute and unexecute both write through putDocumentUrl with the same title
 * resource, so undo restores the URL but not any earlier title.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

public class SetComponentUrlEdit extends UndoableCommandEdit
{
   private String newUrl;
   private String oldUrl;
   private LiveModuleClass profile;

   public SetComponentUrlEdit(LiveModuleClass profile, String url)
   {
      this.profile = profile;
      this.newUrl = url;
      // Only the DATASHEET document type is read and written.
      this.oldUrl = profile.getDocumentUrl(EDocType.DATASHEET);
   }

   @Override
   public void execute()
   {
      this.profile.putDocumentUrl(EDocType.DATASHEET, EditorStrings.URL_TITLE.toString(), this.newUrl);
   }

   @Override
   public void unexecute()
   {
      // Undo writes the old URL back with the fixed title resource.
      this.profile.putDocumentUrl(EDocType.DATASHEET, EditorStrings.URL_TITLE.toString(), this.oldUrl);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_URL_UNDONAME.toString();
   }
}
