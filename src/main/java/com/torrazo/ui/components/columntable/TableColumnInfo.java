package com.torrazo.ui.components.columntable;

/**
 * Describes one column of a {@link ColumnTable}: its header text, widths, value class, the
 * wrangler that reads and writes its cells and the optional wrangler that supplies its renderer
 * and editor, and the action run when its header is clicked.
 * @param <M> the table's model type
 * @param <E> the row entry type
 */
public class TableColumnInfo<M, E>
{
   private final String displayName;
   private final int preferredWidth;
   private final boolean visible;
   private final DefaultUiWrangler<M, E> uiWrangler;
   private final IDataWrangler<M, E> dataWrangler;
   private final Class<?> columnClass;
   private int minWidth = 15;
   private int maxWidth = Integer.MAX_VALUE;
   private Runnable columnClickAction;

   /**
    * A column whose values are of class Object.
    * @param visible false keeps the column out of the table's view
    * @param ui renderer and editor, or null for the table's defaults
    */
   public TableColumnInfo(String id, String displayName, int preferredWidth, boolean visible, DefaultUiWrangler<M, E> ui,
         IDataWrangler<M, E> data)
   {
      this(id, displayName, preferredWidth, visible, ui, data, Object.class);
   }

   /**
    * @param id the column's name in the code; the table does not use it
    * @param visible false keeps the column out of the table's view
    * @param ui renderer and editor, or null for the table's defaults for the column class
    * @param columnClass the class of the column's values
    */
   public TableColumnInfo(String id, String displayName, int preferredWidth, boolean visible, DefaultUiWrangler<M, E> ui,
         IDataWrangler<M, E> data, Class<?> columnClass)
   {
      this.displayName = displayName;
      this.preferredWidth = preferredWidth;
      this.visible = visible;
      this.uiWrangler = ui;
      this.dataWrangler = data;
      this.columnClass = columnClass;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public int getPreferredWidth()
   {
      return preferredWidth;
   }

   public boolean isVisible()
   {
      return visible;
   }

   public int getMinWidth()
   {
      return minWidth;
   }

   public void setMinWidth(int minWidth)
   {
      this.minWidth = minWidth;
   }

   public int getMaxWidth()
   {
      return maxWidth;
   }

   public void setMaxWidth(int maxWidth)
   {
      this.maxWidth = maxWidth;
   }

   /** @return the renderer and editor source, or null */
   public DefaultUiWrangler<M, E> getUiWrangler()
   {
      return uiWrangler;
   }

   public IDataWrangler<M, E> getDataWrangler()
   {
      return dataWrangler;
   }

   public Class<?> getColumnClass()
   {
      return columnClass;
   }

   /** @return the action run on a click on the column's header, or null */
   public Runnable getColumnClickAction()
   {
      return columnClickAction;
   }

   /** @param action run on the event thread when the column's header is clicked */
   public void setColumnClickAction(Runnable action)
   {
      this.columnClickAction = action;
   }
}
