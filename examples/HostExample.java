import com.torrazo.componenteditor.app.ComponentEditor;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A host program's part: it opens its own frame, edits the component file given as argument in
 * the component editor (a modal dialog of that frame) and, once the editor has finished, prints
 * the library's card for the component.
 */
public class HostExample
{
   public static void main(String[] args) throws Exception
   {
      File file = new File(args[0]).getAbsoluteFile();
      Conan library = ConanUtils.createSopcPartsLibrary();
      ICatalogCard card = null;
      for (ICatalogCard c : library.getCatalog(LiveModuleClass.class))
      {
         if (file.equals(c.getObject(LiveModuleClass.class).getTclFile()))
         {
            card = c;
         }
      }

      final JFrame frame = new JFrame("Host");
      EventQueue.invokeAndWait(new Runnable()
      {
         public void run()
         {
            frame.add(new JLabel("The host program's window", JLabel.CENTER));
            frame.setSize(400, 200);
            frame.setVisible(true);
         }
      });
      ComponentEditor editor = ComponentEditorUtils.editComponent(frame, library, file.getParentFile(), card, file, false, "avalon_slave");
      // The editor updates the library from this thread once it has finished.
      for (Thread t : Thread.getAllStackTraces().keySet())
      {
         if (t.getName().equals("Waiting for component editor"))
         {
            t.join();
         }
      }
      EventQueue.invokeAndWait(new Runnable()
      {
         public void run()
         {
         }
      });

      String name = editor.getModel().getHdlProfile().getName();
      for (ICatalogCard c : library.getCatalog(null))
      {
         if (name.equals(c.getName()))
         {
            System.out.println("name: " + c.getName() + ", display name: " + c.getDisplayName() + ", categories: " + c.getCategories());
         }
      }
      System.exit(0);
   }
}
