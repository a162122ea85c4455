package com.torrazo.componenteditor.components;

import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.ReadOnlyDataWrangler;

/**
 * Read-only data wrangler for the grip column, which shows no value.
 * 
 */
class GripDataWrangler<M, E> extends ReadOnlyDataWrangler<M, E> {
    /**
     * The grip column carries no data, so every row yields null and the renderer ignores the
     * value.
     */
    @Override
    public Object getValue(ColumnTableModel<M, E> model, E entry) {
        return null;
    }
}
