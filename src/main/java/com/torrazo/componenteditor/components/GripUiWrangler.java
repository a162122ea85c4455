/*
 * Paints a diagonally striped grip handle in each cell by returning a renderer whose
 * getTableCellRendererComponent records the selection flag and whose paint override draws the
 * whole cell itself. The selection state is kept in a field between the two calls, so paint
 * depends on being preceded by a getTableCellRendererComponent call for the same cell, which is
 * the order in which Swing renders table cells.
 */
package com.torrazo.componenteditor.components;

import com.torrazo.componenteditor.util.ComboBoxColumnTableCellRenderer;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.ui.components.columntable.DefaultUiWrangler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * UI wrangler that paints a grip handle in each cell of the grip column.
 * 
 */
class GripUiWrangler<M, E> extends DefaultUiWrangler<M, E> {
    @Override
    public TableCellRenderer getCellRenderer() {
        return new ComboBoxColumnTableCellRenderer<List<IParameterDescriptor>, IParameterDescriptor>() {
            private boolean isSelected;

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean selected, boolean hasFocus, int row,
                    int column) {

                // Stored for paint, which has no other way to learn whether this cell is selected;
                // the value itself is never drawn.
                isSelected = selected;

                // paint reads getBackground, so any background that the parent renderer sets
                // during this call becomes the colour of the inner frame.
                super.getTableCellRendererComponent(table, value, selected,
                        hasFocus, row, column);

                return this;
            }

            @Override
            public void paint(Graphics g) {
                Color bg = getBackground();
                Rectangle r = getBounds();

                // getBounds is relative to the parent, while this Graphics uses the component's
                // own coordinates, so the origin is moved to 0,0 before drawing.
                r.setLocation(0, 0);

                Color c0 = new Color(0x404040);
                Color c1 = new Color(0x989898);
                Color c2 = new Color(0xE0E0E0);
                Color c3 = new Color(0x909090);

                if (isSelected) {
                    g.setColor(c0);
                } else {
                    g.setColor(c2);
                }

                g.fillRect(r.x, r.y, r.width, r.height);

                // Each pass draws three adjacent anti-diagonals (two light, one darker) and then
                // skips one, giving 4-pixel stripes. Looping up to width plus height lets the
                // stripes reach the bottom-right corner: for a 16x16 cell, i runs 0, 4, …, 28,
                // which is eight passes.
                for (int i = 0; i < r.width + r.height; i += 4) {
                    g.setColor(c1);
                    g.drawLine(r.x, r.y + i, r.x + i, r.y);

                    g.drawLine(r.x, r.y + i + 1, r.x + i + 1, r.y);

                    g.setColor(c3);
                    g.drawLine(r.x, r.y + i + 2, r.x + i + 2, r.y);
                }

                // drawRect covers width+1 by height+1 pixels, so shrinking by one keeps the
                // outline inside the cell.
                --r.width;
                --r.height;

                g.setColor(bg);
                g.drawRect(r.x, r.y, r.width, r.height);

                // Two background-coloured rings erase the stripe ends along the edges, and a third
                // ring, two pixels in, frames the handle in the stripe colour.
                r.grow(-1, -1);

                g.drawRect(r.x, r.y, r.width, r.height);

                r.grow(-1, -1);

                g.setColor(c1);
                g.drawRect(r.x, r.y, r.width, r.height);
            }
        };
    }
}
