package com.torrazo.componenteditor.app;

import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.ui.components.ActionWithShortcuts;
import com.torrazo.ui.quartus.QuartusHelpUtils;

import java.awt.event.ActionEvent;

/**
 * Action for launching help from the component editor.
 * 
 */
public class HelpAction extends ActionWithShortcuts
{
   /**
    * Taken from QUARTUS_ROOTDIR by ComponentEditor, so it is null when that variable is unset.
    */
   private String quartusRootdir;

   /**
    * Create the help action.
    * @param quartusRootdir The Quartus II installation directory.
    */
   public HelpAction(String quartusRootdir)
   {
      super(EditorStrings.HELP_BUTTON_LABEL.toString(), EditorStrings.HELP_BUTTON_MNEMONIC.toString());
      this.quartusRootdir = quartusRootdir;
   }
   public void actionPerformed(ActionEvent e)
   {
      // Uses the same "sopc_comp_editor" topic that ComponentEditor binds to F1.
      QuartusHelpUtils.launchHelp(quartusRootdir, "sopc_comp_editor");
   }

}
