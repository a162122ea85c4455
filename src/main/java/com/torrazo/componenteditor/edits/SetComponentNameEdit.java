/*
 * Undoable command that renames the component. When it is flagged as a new component, execute also
 * points the profile at a default *.tcl file in the same directory. The constructor captures the
 * old name and *.tcl file. unexecute restores both whether or not the flag is set.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.io.File;

public class SetComponentNameEdit extends UndoableCommandEdit
{
   private String newName;
   private String oldName;
   private LiveModuleClass profile;
   private File oldTclFile;
   /**
    * When true, execute replaces the *.tcl file along with the name.
    */
   private boolean newComponent;

   public SetComponentNameEdit(LiveModuleClass profile, String name, boolean newComponent)
   {
      this.profile = profile;
      this.newName = name;
      this.oldName = profile.getName();
      this.oldTclFile = profile.getTclFile();
      this.newComponent = newComponent;
   }

   @Override
   public void execute()
   {
      this.profile.setName(this.newName);
      if (this.newComponent) {
         // renaming a new component, we want to rename the file as well
         final File tclFile = ComponentEditorUtils.getDefaultTclFile(this.profile, this.profile.getTclFile().getParentFile());
         this.profile.setTclFile(tclFile);
      }
   }

   @Override
   public void unexecute()
   {
      this.profile.setName(this.oldName);
      // The file is restored even when execute left it unchanged, which then resets it to the same
      // value.
      this.profile.setTclFile(this.oldTclFile);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.SET_COMPONENT_NAME_UNDONAME.toString();
   }
}
