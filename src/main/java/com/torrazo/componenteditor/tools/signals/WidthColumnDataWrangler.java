/*
 * Reads and writes the width column of the port table. A non-empty VHDL width expression is shown
 * in place of the numeric width. Edits become a SetPortWidthEdit run through the given executor,
 * so they can be undone, and editing is refused when the profile is based on HDL.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.edits.SetPortWidthEdit;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;

public class WidthColumnDataWrangler implements IDataWrangler<LiveModuleClass, IPort>
{
    private IUndoableEditExecutor executor;

    public WidthColumnDataWrangler(IUndoableEditExecutor executor)
    {
        this.executor = executor;
    }

    public Object getValue(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry)
    {
        String expression = entry.getVhdlWidthExpression();
        // Both a null expression and an empty expression fall back to the numeric width from
        // getWidth().
        if (expression != null && expression.length() > 0)
            return expression;
        return entry.getWidth();
    }

    public void setValue(ColumnTableModel<LiveModuleClass, IPort> model, int row, int column,
            IPort entry, Object value)
    {
        // The cast assumes the cell editor hands back a String; the text is passed to the edit
        // unparsed.
        String width = (String) value;
        SetPortWidthEdit edit = new SetPortWidthEdit(model.getModel(), entry, width);
        executor.executeUndoableEdit(edit);
    }

    public boolean isEditable(ColumnTableModel<LiveModuleClass, IPort> model, IPort entry)
    {
        // Widths are not editable when the profile is based on HDL
        if (model.getModel().isBasedOnHDL())
            return false;
        return true;
    }

}
