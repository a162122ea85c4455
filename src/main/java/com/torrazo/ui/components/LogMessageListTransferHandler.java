/*
 * Turns a copy from a list into plain text. getSourceActions offers copy alone, and
 * createTransferable joins the selected values in index order, one per line. LogRecords go through
 * the given formatter and other values through String.valueOf.
 */
package com.torrazo.ui.components;

import com.torrazo.ui.ientity.messages.BasicMessageFormatter;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.logging.LogRecord;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Copies the selected items of a list of LogRecords as text, one line per record, formatted by
 * the given formatter.
 */
public class LogMessageListTransferHandler extends TransferHandler
{
   private static final long serialVersionUID = 1L;

   private final BasicMessageFormatter formatter;

   public LogMessageListTransferHandler(BasicMessageFormatter formatter)
   {
      this.formatter = formatter;
   }

   @Override
   public int getSourceActions(JComponent c)
   {
      return COPY;
   }

   @Override
   protected Transferable createTransferable(JComponent c)
   {
      StringBuilder text = new StringBuilder();
      for (Object value : ((JList<?>) c).getSelectedValuesList())
      {
         // The separator goes before every value but the first, so two records give two lines with
         // no trailing newline, and an empty selection gives empty text.
         if (text.length() > 0)
         {
            text.append('\n');
         }
         text.append((value instanceof LogRecord) ? formatter.format((LogRecord) value) : String.valueOf(value));
      }
      return new StringSelection(text.toString());
   }
}
