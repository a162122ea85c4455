/*
 * An editor tool that adds a single Templates menu. Each item in it is a TemplateAction that pairs
 * a display string with the Tcl resource it runs.
 */
package com.torrazo.componenteditor.tools.templates;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.ui.app.base.AbstractEditorTool;

import java.util.List;

import javax.swing.JMenu;

public class TemplatesTool extends AbstractEditorTool<ComponentModel> {
	public TemplatesTool() {
		super(EditorStrings.TEMPLATES_TOOL_NAME.toString());
	}
    
    @Override
	public List<JMenu> getMenus() {
		// The menu is built only while the superclass holds no menus. After addMenu, later calls
		// skip this block and return the same list without building a second menu.
		if (super.getMenus().size() == 0) {
			JMenu menu = new JMenu(EditorStrings.TEMPLATES_MENU_NAME.toString());
            // The paths are relative to TemplateAction's package, because the action reads them as
            // resources of that class.
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_SLAVE.toString(), "tcl/typical_avalon_mm_slave.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_MASTER.toString(), "tcl/typical_avalon_mm_master.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_SLAVE_WITH_INTERRUPT.toString(), "tcl/typical_avalon_mm_slave_with_interrupt.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_MASTER_WITH_INTERRUPT.toString(), "tcl/typical_avalon_mm_master_with_interrupt.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_TRISTATE_SLAVE.toString(), "tcl/typical_avalon_mm_tristate_slave.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_MM_TRISTATE_SLAVE_WITH_INTERRUPT.toString(), "tcl/typical_avalon_mm_tristate_slave_with_interrupt.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_ST_SINK.toString(), "tcl/typical_avalon_st_sink.tcl"));
            menu.add(new TemplateAction(this, EditorStrings.ADD_TYPICAL_AVALON_ST_SOURCE.toString(), "tcl/typical_avalon_st_source.tcl"));
            addMenu(menu);
        }
        return super.getMenus();
    }
}
