/*
 * Replaces the associations of one type on a connection point with a single new association, as an
 * undoable edit. The constructor records the current associations of that type; execute removes
 * them and adds the new one, and unexecute does the reverse, so undo restores the recorded set.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.List;

public class SetInterfaceAssociation extends UndoableCommandEdit {

   public SetInterfaceAssociation(LiveModuleClass hdlProfile, IMutableConnectionPoint cp, String type, IConnectionPoint associatedCp) {
      this.cp = cp;
      this.associatedCp = associatedCp;
      // Captured once at construction, so the edit must be built before these associations change;
      // undo puts back exactly this list.
      oldAssociations = ComponentEditorUtils.getAssociatedConnectionPoints(cp, type);
   }

   @Override
   public void execute() {
      for (IConnectionPoint association : oldAssociations) {
         cp.removeAssociatedConnectionPoint(association);
      }
      // A null target clears the associations of this type without adding any.
      if (associatedCp != null) {
         cp.addAssociatedConnectionPoint(associatedCp);
      }
   }

   @Override
   public void unexecute() {
      // The new association is removed first, so undo leaves only the recorded ones.
      if (associatedCp != null) {
         cp.removeAssociatedConnectionPoint(associatedCp);
      }
      for (IConnectionPoint association : oldAssociations) {
         cp.addAssociatedConnectionPoint(association);
      }
   }

   @Override
   public String getUndoPresentationName() {
      return EditorStrings.SET_INTERFACE_ASSOCIATION_UNDONAME.toString();
   }

   private IMutableConnectionPoint cp;
   private IConnectionPoint associatedCp;
   private List<IConnectionPoint> oldAssociations;
}
