package com.torrazo.ui.components;

import com.torrazo.ui.ientity.messages.BasicMessageFormatter;

import java.awt.Component;
import java.util.logging.LogRecord;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Shows LogRecord list items as an icon from the icon provider beside the text from the formatter
 * (HTML allowed). Other items are shown as DefaultListCellRenderer shows them.
 */
public class LogRecordListCellRenderer extends DefaultListCellRenderer
{
   private static final long serialVersionUID = 1L;

   private final IMessageIconProvider iconProvider;
   private final BasicMessageFormatter formatter;

   public LogRecordListCellRenderer(IMessageIconProvider iconProvider, BasicMessageFormatter formatter)
   {
      this.iconProvider = iconProvider;
      this.formatter = formatter;
      setVerticalAlignment(SwingConstants.TOP);
      setVerticalTextPosition(SwingConstants.TOP);
   }

   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof LogRecord)
      {
         LogRecord record = (LogRecord) value;
         setText(formatter.format(record));
         setIcon(iconProvider.getIcon(record));
      }
      return this;
   }
}
