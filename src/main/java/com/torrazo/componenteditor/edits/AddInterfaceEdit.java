/*
 * Undoable command that adds one interface to the profile and removes it again on undo. The
 * constructor settles the interface's type, direction, a name not used by any existing connection
 * point, and the default clock connection point. Because these are fixed once, execute and
 * unexecute always act on the same name.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.List;

public class AddInterfaceEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private String name;
   private String type;
   private String direction;
   private String clockName;

   public AddInterfaceEdit(LiveModuleClass hdlProfile, String interfaceType)
   {
      this.profile = hdlProfile;
      final List<String> names = ComponentEditorUtils.getConnectionPointNames(hdlProfile);
      // interfaceType is "<type>_<direction>"; split at the last underscore
      this.type = interfaceType.replaceAll("_[^_]+$", "");
      // For example, "a_b_c" gives type "a_b" and direction "c". A string with no underscore
      // matches neither pattern, so type and direction both keep the whole string.
      this.direction = interfaceType.replaceAll("^.*_", "");
      // The name is checked against the connection point names read above. If "<type>_<direction>"
      // is taken, getUniqueName supplies the name instead.
      this.name = ComponentEditorUtils.getUniqueName(type + "_" + direction, names);
      this.clockName = ComponentEditorUtils.getDefaultClockConnectionPointName(hdlProfile);
   }

   @Override
   public void execute()
   {
      this.profile.addInterface(this.name, this.type, this.direction, this.clockName);
   }

   @Override
   public void unexecute()
   {
      this.profile.removeConnectionPoint(this.name);
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.ADD_INTERFACE_LABEL.toString();
   }
}
