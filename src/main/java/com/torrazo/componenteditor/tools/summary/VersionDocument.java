package com.torrazo.componenteditor.tools.summary;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of the version field: admits only digits and dots. Text holding any other
 * character is refused as a whole.
 */
@SuppressWarnings("serial")
public class VersionDocument extends PlainDocument {

   @Override
   public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) {
         return;
      }
      for (int i = 0; i < str.length(); i++) {
         char c = str.charAt(i);
         if (c != '.' && (c < '0' || c > '9')) {
            return;
         }
      }
      super.insertString(offs, str, a);
   }
}
