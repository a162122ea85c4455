/*
 * Provides a read-only Swing pane that shows HDL source as syntax-coloured HTML. create builds the
 * pane with an HTML editor kit carrying the stylesheet from this package. setColouredText then
 * converts the source through HtmlConverter and replaces the pane's content. Panes should come
 * from create so the styled kit is installed before any text is set.
 */
package com.torrazo.componenteditor.syntaxcolour;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class JSyntaxColouredPane extends JEditorPane
{
   public static JSyntaxColouredPane create()
   {
      HTMLEditorKit hdlKit = getEditorKitWithStylesheet();
      JSyntaxColouredPane pane = new JSyntaxColouredPane();

      pane.setContentType("text/html");
      // The kit installed here replaces the plain HTML kit chosen by the content type with the one
      // carrying the loaded stylesheet.
      pane.setEditorKit(hdlKit);
      pane.setEditable(false);
      return pane;
   }

   /**
    *  Loads stylesheet.css from this class's package into a new HTML editor kit
    */
   private static HTMLEditorKit getEditorKitWithStylesheet()
   {
      HTMLEditorKit hdlKit = new HTMLEditorKit();

      try {
         // For example, com/torrazo/componenteditor/syntaxcolour/JSyntaxColouredPane becomes
         // com/torrazo/componenteditor/syntaxcolour/stylesheet.css.
         String styleSheetName = JSyntaxColouredPane.class.getName().replace('.', '/')
               .replaceFirst("\\/[^\\/]*$", "/stylesheet.css");

         // The class loader resolves the path from the classpath root, which is why the name
         // carries no leading slash.
         InputStream is = JSyntaxColouredPane.class.getClassLoader().getResourceAsStream(styleSheetName);
         StyleSheet ss = new StyleSheet();
         // FIXME error handling
         BufferedReader reader = new BufferedReader(new InputStreamReader(is));

         ss.loadRules(reader, null);
         reader.close();
         hdlKit.setStyleSheet(ss);
      }
      catch (Exception e) {
      }
      return hdlKit;
   }

   public void setColouredText(String text, IModuleGenerateFileSets.EFilesetPurpose language)
   {
      // A converter is built per call so the splitter matches the given language.
      HtmlConverter converter = new HtmlConverter(language);
      String htmlText = converter.convert(text);

      setText(htmlText);
   }
}
