/*
 * Undoable command that removes every interface ComponentEditorUtils reports as empty. The
 * constructor records each empty interface's clock name. It also records which connection points
 * use one of those interfaces as their clock. execute removes each empty interface and detaches it
 * as clock from the remaining points. unexecute re-adds the interfaces with their recorded clocks
 * and then restores the recorded clock links.
 */
package com.torrazo.componenteditor.edits;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveEmptyInterfacesEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private List<IMutableConnectionPoint> emptyPoints;
   /**
    * Maps each empty interface's name to its clock connection point name, or to "asynchronous"
    * when it has none.
    */
   private Map<String, String> clockNameMap;
   private Map<IMutableConnectionPoint, IConnectionPoint> clockUsers;

   public RemoveEmptyInterfacesEdit(LiveModuleClass hdlProfile)
   {
      this.profile = hdlProfile;
      // The set of empty interfaces is fixed here, so execute and unexecute act on the same list
      // even if other interfaces become empty later.
      this.emptyPoints = ComponentEditorUtils.getEmptyInterfaces(hdlProfile);
      this.clockNameMap = new HashMap<>();
      for (IMutableConnectionPoint cp : this.emptyPoints)
      {
         String clockName = "asynchronous";
         final IConnectionPoint clockCp = ComponentEditorUtils.getAssociatedClockReset(cp);
         if (clockCp != null)
         {
            clockName = clockCp.getName();
         }
         this.clockNameMap.put(cp.getName(), clockName);
      }
      // The interfaces whose clock is one of these lose it in execute; undo gives it back.
      this.clockUsers = new HashMap<>();
      for (IMutableConnectionPoint point : hdlProfile.getConnectionPoints())
      {
         IConnectionPoint clock = point.getAssociatedClockReset();
         if (clock != null && this.emptyPoints.contains(clock))
         {
            this.clockUsers.put(point, clock);
         }
      }
   }

   @Override
   public void execute()
   {
      for (IMutableConnectionPoint cp : this.emptyPoints)
      {
         this.profile.removeConnectionPoint(cp.getName());
         // Clock links are matched by name, so every remaining point whose clock has the removed
         // interface's name loses that link.
         for (IMutableConnectionPoint point : this.profile.getConnectionPoints())
         {
            IConnectionPoint clock = point.getAssociatedClockReset();
            if ((clock != null) && (cp.getName().equals(clock.getName())))
            {
               point.removeAssociatedConnectionPoint(clock);
            }
         }
      }
   }

   @Override
   public void unexecute()
   {
      // Interfaces are re-added before clock links are restored, so each recorded clock interface
      // is back in the profile when points are linked to it again.
      for (IMutableConnectionPoint cp : this.emptyPoints)
      {
         String clockName = this.clockNameMap.get(cp.getName());
         // The clock name recorded at construction is used, which is "asynchronous" for interfaces
         // that had no clock.
         this.profile.addInterface(cp, clockName);
      }
      for (Map.Entry<IMutableConnectionPoint, IConnectionPoint> entry : this.clockUsers.entrySet())
      {
         entry.getKey().addAssociatedConnectionPoint(entry.getValue());
      }
   }

   @Override
   public String getPresentationName()
   {
      return EditorStrings.REMOVE_EMPTY_INTERFACES_UNDONAME.toString();
   }
}
