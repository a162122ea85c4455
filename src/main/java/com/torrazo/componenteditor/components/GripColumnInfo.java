package com.torrazo.componenteditor.components;

import com.torrazo.ui.components.columntable.TableColumnInfo;

/**
 * Table column info to display a grip handle in an arbitrary table, so that the
 * user can grab the handle to reorder rows.
 * 
 */
public class GripColumnInfo<M, E> extends TableColumnInfo<M, E> {
    /**
     * Default grip column, 16 wide.
     */
    public GripColumnInfo() {
        this(16);
    }

    /**
     * Min and max width are pinned to the preferred width, so the user cannot resize this column.
     */
    public GripColumnInfo(int width) {
        super("grip", " ", width, true, new GripUiWrangler(),
                new GripDataWrangler());

        // we want this column to stay fixed
        setMinWidth(getPreferredWidth());
        setMaxWidth(getPreferredWidth());
    }
}
