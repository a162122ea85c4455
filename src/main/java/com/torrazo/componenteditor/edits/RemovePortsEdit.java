package com.torrazo.componenteditor.edits;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.UndoableCommandEdit;

import java.util.List;

/**
 * Edit that removes the given ports from the profile.
 */
public class RemovePortsEdit extends UndoableCommandEdit
{
   private LiveModuleClass profile;
   private List<IPort> ports;

   public RemovePortsEdit(LiveModuleClass hdlProfile, List<IPort> ports)
   {
      this.profile = hdlProfile;
      this.ports = ports;
   }

   @Override
   public void execute()
   {
      for (IPort port : this.ports)
      {
         // Removes by name, in list order.
         this.profile.removePort(port.getName());
      }
   }

   @Override
   public void unexecute()
   {
   }
}
