package com.torrazo.ui.app.base;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.IEditorTaskWithOwner;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.ui.components.ActionWithShortcuts;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.components.LogRecordListCellRenderer;
import com.torrazo.ui.ientity.messages.BasicMessageFormatter;
import com.torrazo.ui.ientity.messages.MessageIconProvider;
import com.torrazo.ui.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

/**
 * An editor made of tools. The subclass builds the window (frame or dialog) and hands its root
 * pane and main component to this class; addTool then connects each tool: it is initialized with
 * this editor, given the model, and its menus are merged into the root pane's menu bar by menu
 * text. The model is passed on to every tool whenever it is replaced.
 * <p>
 * Tasks given to runTask run one at a time, in the order given, on one background thread that
 * start() begins. A task that shows progress runs with a modal progress dialog listing its
 * messages. Edits run through executeUndoableEdit can be undone with Ctrl+Z and redone with
 * Ctrl+Y.
 * @param <M> the model type
 */
public class BasicEditor<M> implements IEditor<M>, EditorAction.IEditorWithActions, IUndoableEditExecutor
{
   private volatile M model;
   private volatile JRootPane rootPane;
   private volatile JComponent component;
   private volatile String title;
   private final List<IEditorTool<M>> tools = new CopyOnWriteArrayList<IEditorTool<M>>();
   private final Set<JMenu> watchedMenus = new HashSet<JMenu>();
   private final UndoManager undoManager = new UndoManager();
   /** Set on the thread while it runs an edit, or undoes or redoes one. */
   private final ThreadLocal<Boolean> inEdit = new ThreadLocal<Boolean>();

   /** Queued tasks; also guards runner and finished. */
   private final LinkedList<IEditorTask> tasks = new LinkedList<IEditorTask>();
   private Thread runner;
   private boolean finished;
   private final CountDownLatch finishedLatch = new CountDownLatch(1);

   /**
    * Calls setModel(model), so a subclass's setModel sees the first model too (before the
    * subclass's own constructor body runs).
    */
   public BasicEditor(M model)
   {
      setModel(model);
   }

   @Override
   public M getModel()
   {
      return model;
   }

   /**
    * Stores the model and gives it to every tool, in the order they were added, on the event
    * thread (waiting for that when called from another thread). Replacing the model with another
    * one empties the undo history.
    */
   @Override
   public void setModel(final M model)
   {
      M oldModel = this.model;
      this.model = model;
      if (oldModel != null && oldModel != model)
      {
         undoManager.discardAllEdits();
      }
      if (!tools.isEmpty())
      {
         UiUtils.invokeAndWait(new Runnable()
         {
            public void run()
            {
               for (IEditorTool<M> tool : tools)
               {
                  tool.setModel(model);
               }
            }
         }, null);
      }
   }

   @Override
   public JComponent getComponent()
   {
      return component;
   }

   /** Sets the editor's main component, from which the window is found. */
   protected void setComponent(JComponent component)
   {
      this.component = component;
   }

   /**
    * Sets the root pane of the editor's window, binds Ctrl+Z (undo) and Ctrl+Y (redo) in it and
    * applies the title set so far.
    */
   protected void setRootPane(JRootPane rootPane)
   {
      this.rootPane = rootPane;
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
      rootPane.getActionMap().put("undo", new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
            if (undoManager.canUndo())
            {
               runEdit(new Runnable()
               {
                  public void run()
                  {
                     undoManager.undo();
                  }
               });
            }
         }
      });
      rootPane.getActionMap().put("redo", new AbstractAction()
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
            if (undoManager.canRedo())
            {
               runEdit(new Runnable()
               {
                  public void run()
                  {
                     undoManager.redo();
                  }
               });
            }
         }
      });
      setTitle(title);
   }

   /**
    * Sets the window title. It may be called from any thread and before the window exists; the
    * last title given is applied, on the event thread, once there is a window.
    */
   protected void setTitle(String title)
   {
      this.title = title;
      Runnable apply = new Runnable()
      {
         public void run()
         {
            Window window = getWindow();
            String text = BasicEditor.this.title;
            if (window instanceof Frame)
            {
               ((Frame) window).setTitle(text);
            }
            else if (window instanceof Dialog)
            {
               ((Dialog) window).setTitle(text);
            }
         }
      };
      if (EventQueue.isDispatchThread())
      {
         apply.run();
      }
      else
      {
         EventQueue.invokeLater(apply);
      }
   }

   /** @return the editor's window, or null if there is none yet */
   private Window getWindow()
   {
      JRootPane pane = rootPane;
      return UiUtils.getWindow((pane != null) ? pane : component);
   }

   /**
    * @return the menu of the menu bar whose text is name, else a new menu with that text and the
    *         first character of mnemonic as its mnemonic (not added to the menu bar)
    */
   protected JMenu getMenu(JMenuBar menuBar, String name, String mnemonic)
   {
      JMenu menu = findMenu(menuBar, name);
      if (menu == null)
      {
         menu = new JMenu(name);
         if (mnemonic != null && mnemonic.length() > 0)
         {
            menu.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0)));
         }
      }
      return menu;
   }

   private static JMenu findMenu(JMenuBar menuBar, String name)
   {
      for (int i = 0; i < menuBar.getMenuCount(); i++)
      {
         JMenu menu = menuBar.getMenu(i);
         if (menu != null && menu.getText().equals(name))
         {
            return menu;
         }
      }
      return null;
   }

   /**
    * Connects a tool: initializes it with this editor, gives it the model, merges its menus into
    * the menu bar (items of a menu whose text is already there are appended to that menu, other
    * menus are added as they are) and remembers it. Call on the event thread, after setRootPane
    * and after the menu bar is installed. The tool's component is not requested.
    */
   public void addTool(IEditorTool<M> tool)
   {
      tool.initialize(this);
      tool.setModel(getModel());
      JMenuBar menuBar = (rootPane == null) ? null : rootPane.getJMenuBar();
      if (menuBar != null)
      {
         for (JMenu toolMenu : tool.getMenus())
         {
            JMenu menu = findMenu(menuBar, toolMenu.getText());
            if (menu == null)
            {
               menuBar.add(toolMenu);
               menu = toolMenu;
            }
            else if (menu != toolMenu)
            {
               while (toolMenu.getMenuComponentCount() > 0)
               {
                  menu.add(toolMenu.getMenuComponent(0));
               }
            }
            watchMenu(menu);
         }
         menuBar.revalidate();
      }
      tools.add(tool);
   }

   /**
    * Makes the menu re-read its items' enabled state from their actions whenever it opens, for
    * actions that compute isEnabled() without telling anyone.
    */
   private void watchMenu(final JMenu menu)
   {
      if (!watchedMenus.add(menu))
      {
         return;
      }
      menu.addMenuListener(new MenuListener()
      {
         public void menuSelected(MenuEvent e)
         {
            for (Component item : menu.getMenuComponents())
            {
               Action action = (item instanceof JMenuItem) ? ((JMenuItem) item).getAction() : null;
               if (action instanceof EditorAction)
               {
                  ((EditorAction) action).resolve();
               }
               if (action != null)
               {
                  item.setEnabled(action.isEnabled());
               }
            }
         }

         public void menuDeselected(MenuEvent e)
         {
            // only opening matters
         }

         public void menuCanceled(MenuEvent e)
         {
            // only opening matters
         }
      });
   }

   /**
    * @return the action with that id among the tools' actions (an ActionWithShortcuts whose
    *         getActionId() equals id), or null
    */
   @Override
   public Action getAction(String id)
   {
      for (IEditorTool<M> tool : tools)
      {
         for (Action action : tool.getActions())
         {
            if (action instanceof ActionWithShortcuts && id.equals(((ActionWithShortcuts) action).getActionId()))
            {
               return action;
            }
         }
      }
      return null;
   }

   /**
    * Runs the edit and records it for undo. An edit asked for on the same thread while another is
    * run, undone or redone (a view following that change, such as a combo box being refilled) is
    * neither run nor recorded: it is no edit of the user's.
    */
   @Override
   public void executeUndoableEdit(final UndoableCommandEdit edit)
   {
      if (inEdit.get() != null)
      {
         return;
      }
      runEdit(new Runnable()
      {
         public void run()
         {
            edit.execute();
         }
      });
      undoManager.addEdit(edit);
   }

   private void runEdit(Runnable change)
   {
      inEdit.set(Boolean.TRUE);
      try
      {
         change.run();
      }
      finally
      {
         inEdit.remove();
      }
   }

   /**
    * Shows the window (a modal dialog is shown later from the event queue, so this does not
    * block) after connecting the menus' editor actions to their targets, then starts running the
    * queued tasks. May be called from any thread.
    */
   public void start()
   {
      UiUtils.invokeAndWait(new Runnable()
      {
         public void run()
         {
            JMenuBar menuBar = (rootPane == null) ? null : rootPane.getJMenuBar();
            if (menuBar != null)
            {
               for (int i = 0; i < menuBar.getMenuCount(); i++)
               {
                  resolveEditorActions(menuBar.getMenu(i));
               }
            }
            final Window window = getWindow();
            if (window == null)
            {
               return;
            }
            window.setLocationRelativeTo(window.getOwner());
            if (window instanceof Dialog && ((Dialog) window).isModal())
            {
               EventQueue.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     window.setVisible(true);
                  }
               });
            }
            else
            {
               window.setVisible(true);
            }
         }
      }, null);
      synchronized (tasks)
      {
         if (runner == null && !finished)
         {
            runner = new Thread(new Runnable()
            {
               public void run()
               {
                  runTasks();
               }
            }, "Editor tasks");
            runner.setDaemon(true);
            runner.start();
         }
      }
   }

   private void resolveEditorActions(JMenu menu)
   {
      if (menu == null)
      {
         return;
      }
      for (Component item : menu.getMenuComponents())
      {
         if (item instanceof JMenu)
         {
            resolveEditorActions((JMenu) item);
         }
         else if (item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof EditorAction)
         {
            ((EditorAction) ((JMenuItem) item).getAction()).resolve();
         }
      }
   }

   /** Queues the task; it runs after the tasks queued before it, once the editor is started. */
   @Override
   public void runTask(IEditorTask task)
   {
      synchronized (tasks)
      {
         if (!finished)
         {
            tasks.addLast(task);
            tasks.notifyAll();
         }
      }
   }

   private void runTasks()
   {
      while (true)
      {
         IEditorTask task;
         synchronized (tasks)
         {
            while (tasks.isEmpty() && !finished)
            {
               try
               {
                  tasks.wait();
               }
               catch (InterruptedException e)
               {
                  return;
               }
            }
            if (finished)
            {
               return;
            }
            task = tasks.removeFirst();
         }
         if (task.showProgress())
         {
            new ProgressDialog(task).runTask();
         }
         else
         {
            try
            {
               task.run(Logger.getAnonymousLogger());
            }
            catch (Throwable t)
            {
               t.printStackTrace();
            }
         }
      }
   }

   /**
    * Closes the editor: hides and disposes the window, stops running tasks and releases every
    * waitForFinish() caller. The model stays readable.
    */
   @Override
   public void editorFinished()
   {
      synchronized (tasks)
      {
         finished = true;
         tasks.clear();
         tasks.notifyAll();
      }
      UiUtils.invokeAndWait(new Runnable()
      {
         public void run()
         {
            Window window = getWindow();
            if (window != null)
            {
               window.setVisible(false);
               window.dispose();
            }
         }
      }, null);
      finishedLatch.countDown();
   }

   /** Blocks until editorFinished() has been called. */
   public void waitForFinish()
   {
      try
      {
         finishedLatch.await();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   /** @return the icons for the messages shown in the progress dialog */
   protected IMessageIconProvider getMessageIconProvider()
   {
      return MessageIconProvider.getInstance();
   }

   /**
    * @return the filter applied to each task message as it arrives, or null to show them all
    */
   protected Filter getMessageFilter()
   {
      return null;
   }

   /**
    * The modal dialog a task runs with: its description, a progress bar, the text of its progress
    * messages and a list of its other messages. It also is the handler of the task's logger. The
    * dialog closes by itself when the task ends, unless a warning or an error was shown; then it
    * stays open until the user closes it.
    */
   private class ProgressDialog extends Handler
   {
      private final IEditorTask task;
      private final Filter filter = getMessageFilter();
      private final CountDownLatch closed = new CountDownLatch(1);
      private JDialog dialog;
      private JProgressBar progressBar;
      private JLabel progressText;
      private DefaultListModel<LogRecord> messages;
      private JList<LogRecord> messageList;
      private JButton closeButton;
      private volatile boolean accepting = true;
      private volatile boolean problems;
      private boolean done;

      ProgressDialog(IEditorTask task)
      {
         this.task = task;
      }

      /** Runs the task with the dialog and waits until the dialog is closed. */
      void runTask()
      {
         UiUtils.invokeAndWait(new Runnable()
         {
            public void run()
            {
               build();
            }
         }, null);
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               dialog.setVisible(true);
            }
         });
         Logger logger = Logger.getAnonymousLogger();
         logger.setUseParentHandlers(false);
         logger.setLevel(Level.ALL);
         logger.addHandler(this);
         try
         {
            if (task instanceof IEditorTaskWithOwner)
            {
               ((IEditorTaskWithOwner) task).setOwner(dialog);
            }
            task.run(logger);
         }
         catch (Throwable t)
         {
            t.printStackTrace();
            LogRecord record = new LogRecord(Level.SEVERE, t.toString());
            record.setThrown(t);
            publish(record);
         }
         close();
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               finish();
            }
         });
         try
         {
            closed.await();
         }
         catch (InterruptedException e)
         {
            Thread.currentThread().interrupt();
         }
      }

      private void build()
      {
         dialog = new JDialog(getWindow(), task.getDescription(), Dialog.ModalityType.APPLICATION_MODAL);
         dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
         dialog.addWindowListener(new WindowAdapter()
         {
            @Override
            public void windowClosing(WindowEvent e)
            {
               if (done)
               {
                  closeDialog();
               }
            }
         });
         progressBar = new JProgressBar();
         progressBar.setIndeterminate(true);
         progressText = new JLabel(" ");
         messages = new DefaultListModel<LogRecord>();
         messageList = new JList<LogRecord>(messages);
         messageList.setCellRenderer(new LogRecordListCellRenderer(getMessageIconProvider(), new BasicMessageFormatter(true)));
         JScrollPane messageScrollPane = new JScrollPane(messageList);
         messageScrollPane.setPreferredSize(new Dimension(480, 150));
         closeButton = new JButton("Close");
         closeButton.setEnabled(false);
         closeButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               closeDialog();
            }
         });

         JPanel progressPanel = new JPanel(new BorderLayout(5, 5));
         progressPanel.add(progressBar, BorderLayout.NORTH);
         progressPanel.add(progressText, BorderLayout.CENTER);
         JPanel center = new JPanel(new BorderLayout(5, 5));
         center.add(progressPanel, BorderLayout.NORTH);
         center.add(messageScrollPane, BorderLayout.CENTER);
         JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
         buttons.add(closeButton);
         JPanel content = new JPanel(new BorderLayout(5, 5));
         content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
         // the first child: tasks use it as the parent of their own prompts
         content.add(new JLabel(task.getDescription()), BorderLayout.NORTH);
         content.add(center, BorderLayout.CENTER);
         content.add(buttons, BorderLayout.SOUTH);
         dialog.setContentPane(content);
         dialog.pack();
         dialog.setLocationRelativeTo(dialog.getOwner());
      }

      /** Shows the record in the dialog, if the editor's message filter lets it through. */
      @Override
      public void publish(final LogRecord record)
      {
         if (!accepting || (filter != null && !filter.isLoggable(record)))
         {
            return;
         }
         Object[] params = record.getParameters();
         final IMessage message = (params != null && params.length == 1 && params[0] instanceof IMessage) ? (IMessage) params[0] : null;
         if (message != null && message.getLevel() == EMessageLevel.Progress)
         {
            EventQueue.invokeLater(new Runnable()
            {
               public void run()
               {
                  showProgress(message);
               }
            });
            return;
         }
         if (record.getLevel().intValue() >= Level.WARNING.intValue())
         {
            problems = true;
         }
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               messages.addElement(record);
               messageList.ensureIndexIsVisible(messages.size() - 1);
            }
         });
      }

      /**
       * A progress message whose object name is "min", "max" or "current" and whose object is an
       * Integer sets the progress bar; any other gives the progress text.
       */
      private void showProgress(IMessage message)
      {
         String name = message.getObjectName();
         if (message.getObject() instanceof Integer && ("min".equals(name) || "max".equals(name) || "current".equals(name)))
         {
            int value = (Integer) message.getObject();
            progressBar.setIndeterminate(false);
            if ("min".equals(name))
            {
               progressBar.setMinimum(value);
            }
            else if ("max".equals(name))
            {
               progressBar.setMaximum(value);
            }
            else
            {
               progressBar.setValue(value);
            }
         }
         else if (message.getProblemDescription() != null && message.getProblemDescription().length() > 0)
         {
            progressText.setText(message.getProblemDescription());
         }
      }

      /** Runs after every record of the task has been shown. */
      private void finish()
      {
         done = true;
         if (!problems)
         {
            closeDialog();
            return;
         }
         progressBar.setIndeterminate(false);
         progressBar.setValue(progressBar.getMaximum());
         closeButton.setEnabled(true);
         dialog.getRootPane().setDefaultButton(closeButton);
         closeButton.requestFocusInWindow();
      }

      private void closeDialog()
      {
         dialog.dispose();
         closed.countDown();
      }

      @Override
      public void flush()
      {
         // records go to the dialog as they arrive; nothing is buffered
      }

      /** Stops showing records (those of threads the task left running). */
      @Override
      public void close()
      {
         accepting = false;
      }
   }
}
