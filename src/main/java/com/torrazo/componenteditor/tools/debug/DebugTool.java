/*
 * Tool that adds a debug menu with one action. That action generates TCL from the current HDL
 * profile and shows it in a text dialog. The menu is built lazily on the first getMenus() call.
 */
package com.torrazo.componenteditor.tools.debug;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.ui.app.base.AbstractEditorTool;
import com.torrazo.ui.util.UiUtils;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

/**
 * A tool to show TCL implied by the editor model.
 * 
 */
public class DebugTool extends AbstractEditorTool<ComponentModel> {

   public DebugTool() {
      super(EditorStrings.DEBUG_TOOL_NAME.toString());
   }

   @Override
   public List<JMenu> getMenus() {
      // The menu is built only while the inherited list is empty, so repeated calls return the
      // same single menu.
      if (super.getMenus().size() == 0) {
         JMenu menu = new JMenu(EditorStrings.DEBUG_MENU_NAME.toString());
         menu.add(new ShowGeneratedTclAction());
         addMenu(menu);
         // Visibility follows the model's debug flag at the moment the menu is built; nothing in
         // this class updates it afterwards.
         menu.setVisible(getModel().getDebug());
      }
      return super.getMenus();
   }
   
   /**
    * Action to generate and display TCL for the model.
    */
   class ShowGeneratedTclAction extends ActionForTool<ComponentModel> {
      public ShowGeneratedTclAction() {
         super(EditorStrings.SHOW_GENERATED_TCL.toString(), DebugTool.this);
      }
      public void actionPerformed(ActionEvent e) {
         // The script is generated again on every click, so it reflects the profile as it is at
         // that moment.
         String script = ComponentEditorUtils.generateTcl(getModel().getHdlProfile());
         UiUtils.showTextDialog(getEditor(), EditorStrings.GENERATED_TCL_TITLE.toString(), script);
      }
   }
}
