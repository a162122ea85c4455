package com.torrazo.componenteditor;

import com.torrazo.componenteditor.app.ComponentEditor;
import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.IEditorTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * Test support: an editor made as ComponentEditorApp makes it, and ways to wait for its tasks
 * and to find its components.
 */
public class EditorFixture implements AutoCloseable
{
   public final Conan library;
   public final ComponentModel model;
   public final ComponentEditor editor;
   public final File directory;

   public EditorFixture(File directory, boolean debug)
   {
      this.directory = directory;
      library = ConanUtils.createSopcPartsLibrary();
      LiveModuleClass profile = ComponentEditorUtils.createHdlProfile(library, directory);
      model = new ComponentModel(profile, library);
      model.setDebug(debug);
      model.setNewInterfaceType(EditorStrings.NEW_INTERFACE_TYPE.toString());
      model.setProjectDirectory(directory);
      editor = new ComponentEditor(model, null);
      editor.start();
   }

   /** @return the profile the editor shows now */
   public LiveModuleClass profile()
   {
      return editor.getModel().getHdlProfile();
   }

   /** Queues the task and waits until it and every task before it have run. */
   public void run(IEditorTask task)
   {
      editor.runTask(task);
      drain();
   }

   /** Waits until the tasks queued so far have run and the event queue is empty. */
   public void drain()
   {
      drain(editor);
   }

   /** Waits until the editor's tasks queued so far have run and the event queue is empty. */
   public static void drain(ComponentEditor editor)
   {
      final CountDownLatch latch = new CountDownLatch(1);
      editor.runTask(new IEditorTask()
      {
         @Override
         public String getDescription()
         {
            return "drain";
         }

         @Override
         public void run(Logger logger)
         {
            latch.countDown();
         }

         @Override
         public boolean showProgress()
         {
            return false;
         }
      });
      try
      {
         if (!latch.await(60, TimeUnit.SECONDS))
            throw new IllegalStateException("editor tasks did not finish");
      }
      catch (InterruptedException e)
      {
         throw new IllegalStateException(e);
      }
      edt(() -> { });
      edt(() -> { });
   }

   /** Runs the code on the event thread and waits for it. */
   public static void edt(Runnable code)
   {
      try
      {
         if (EventQueue.isDispatchThread())
            code.run();
         else
            EventQueue.invokeAndWait(code);
      }
      catch (Exception e)
      {
         throw new IllegalStateException(e);
      }
   }

   public Window window()
   {
      return (Window) editor.getComponent().getTopLevelAncestor();
   }

   public JTabbedPane tabs()
   {
      return find(window(), JTabbedPane.class, t -> true);
   }

   /** @return the menu bar's menu with that text */
   public JMenu menu(String text)
   {
      JMenuBar bar = ((javax.swing.RootPaneContainer) window()).getRootPane().getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++)
         if (text.equals(bar.getMenu(i).getText()))
            return bar.getMenu(i);
      return null;
   }

   /** @return the first button (or menu item) with that text under the container */
   public static AbstractButton button(Container root, String text)
   {
      return find(root, AbstractButton.class, b -> text.equals(b.getText()));
   }

   /** @return the first component of the type matching the test, depth first, or null */
   public static <T> T find(Component root, Class<T> type, Predicate<T> test)
   {
      List<T> all = findAll(root, type);
      for (T t : all)
         if (test.test(t))
            return t;
      return null;
   }

   public static <T> List<T> findAll(Component root, Class<T> type)
   {
      List<T> list = new ArrayList<T>();
      collect(root, type, list);
      return list;
   }

   private static <T> void collect(Component c, Class<T> type, List<T> list)
   {
      if (type.isInstance(c))
         list.add(type.cast(c));
      if (c instanceof JMenu)
         for (Component item : ((JMenu) c).getMenuComponents())
            collect(item, type, list);
      if (c instanceof Container)
         for (Component child : ((Container) c).getComponents())
            collect(child, type, list);
   }

   /** @return a showing dialog whose title is the text, or null */
   public static JDialog dialog(String title)
   {
      for (Window w : Window.getWindows())
         if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
         {
            // A dialog is made visible and its shown event queued under the tree lock: waiting
            // for the lock puts what the caller does next after that event, before which a
            // JOptionPane drops an answer.
            synchronized (w.getTreeLock())
            {
               return (JDialog) w;
            }
         }
      return null;
   }

   @Override
   public void close()
   {
      editor.editorFinished();
      editor.waitForFinish();
   }
}
