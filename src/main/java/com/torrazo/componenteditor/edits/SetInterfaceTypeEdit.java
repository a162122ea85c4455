package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.List;

/**
 * Replaces an interface with a fresh instance of another element class under the same name.
 */
public class SetInterfaceTypeEdit extends UndoableCommandEdit {

   public SetInterfaceTypeEdit(LiveModuleClass hdlProfile, String interfaceName, IElementClass<IMutableConnectionPoint> ec) {
      profile = hdlProfile;
      this.interfaceName = interfaceName;
      this.ec = ec;
      // The old interface object is kept whole so that undo can put it back unchanged.
      oldInterface = hdlProfile.getConnectionPoint(interfaceName);
      newInterface = this.ec.newInstance();
      oldAssociatedClock = oldInterface.getAssociatedClockReset();

      // If the old interface name is the same as the default name for the old
      // interface type, set the new interface to the default name for its own
      // type (unless that name is already in use).
      boolean hasDefaultInterfaceName = this.interfaceName.equals(oldInterface.getElementClass().getName()) ||
            this.interfaceName.matches(oldInterface.getElementClass().getName() + "_[0-9]*$");
      // With an old class named clock, both clock and clock_2 count as default names.
      if (hasDefaultInterfaceName) {
         String newInterfaceName = newInterface.getElementClass().getName();
         List<String> names = ComponentEditorUtils.getConnectionPointNames(hdlProfile);
         // The new default name is made unique against all current connection point names.
         newInterfaceName = ComponentEditorUtils.getUniqueName(newInterfaceName, names);
         renameEdit = new SetInterfaceNameEdit(profile, interfaceName, newInterfaceName);
      }
   }

   @Override
   public void execute() {
      // The replacement takes the old name first. The optional rename runs after replaceInterface,
      // so it finds the interface under interfaceName.
      newInterface.setName(interfaceName);
      profile.replaceInterface(interfaceName, newInterface);
      if (renameEdit != null) {
         renameEdit.execute();
      }
      if (oldInterface.getType().equals("clock")) {
         // All other interfaces associated with the old clock need to be
         // disassociated. This update does not need to be undone.
         for (IMutableConnectionPoint point : profile.getConnectionPoints()) {
            if (point.getAssociatedClockReset() == oldInterface) {
               point.removeAssociatedConnectionPoint(oldInterface);
            }
         }
      }
      if (newInterface.getType().equals("clock")) {
         // This new clock has its associations unset.
         newInterface.removeAssociatedConnectionPoint(oldAssociatedClock);
      }
   }

   @Override
   public void unexecute() {
      // The rename is undone first, so the interface is back under interfaceName before the old
      // one replaces it.
      if (renameEdit != null) {
         renameEdit.unexecute();
      }
      profile.replaceInterface(interfaceName, oldInterface);
   }

   @Override
   public String getPresentationName() {
      return EditorStrings.CHANGE_INTERFACE_TYPE_UNDONAME.toString();
   }

   private LiveModuleClass profile;
   private String interfaceName;
   private IElementClass<IMutableConnectionPoint> ec;
   private IMutableConnectionPoint oldInterface;
   private IMutableConnectionPoint newInterface;
   private SetInterfaceNameEdit renameEdit;
   private IConnectionPoint oldAssociatedClock;
}
