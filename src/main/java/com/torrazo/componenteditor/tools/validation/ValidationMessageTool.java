/*
 * A tool that shows validation messages in a list and reruns ComponentModelValidator on a
 * background thread whenever the model or its HDL profile fires a change. Requests are merged:
 * requestValidation sets a flag, and a single waiter thread waits for any running validation to
 * finish before starting one new run, which clears the flag. Each run collects its messages, then
 * on the event thread replaces the list contents with those that shouldAddMessage accepts. If
 * validate throws, the old messages stay. Shared fields are guarded by the tool's monitor.
 */
package com.torrazo.componenteditor.tools.validation;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.ui.app.base.AbstractEditorTool;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.components.LogMessageListTransferHandler;
import com.torrazo.ui.components.LogRecordListCellRenderer;
import com.torrazo.ui.ientity.messages.BasicMessageFormatter;
import com.torrazo.ui.ientity.messages.MessageIconProvider;
import com.torrazo.ui.ientity.messages.MessageLoggerAdapter;
import com.torrazo.ui.util.UiUtils;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.logging.LogRecord;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ValidationMessageTool extends AbstractEditorTool<ComponentModel> {
  private JScrollPane scrollPane;
  private JList messageList;
  private DefaultListModel listModel;
  private PropertyChangeListener changeListener;

  public ValidationMessageTool() {
      listModel = new DefaultListModel();
  }
  
  @Override
  public void setModel(final ComponentModel model) {
      ComponentModel oldModel = getModel();
      super.setModel(model);

      // When the model swaps its HDL profile, the shared listener is registered on the new
      // profile, so that profile's changes also trigger validation.
      model.addChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
              if (evt.getPropertyName().equals(ComponentModel.HDL_PROFILE)) {
                  model.getHdlProfile().addChangeListener(getChangeListener());
              }
          }
      });
      model.getHdlProfile().addChangeListener(getChangeListener());
      model.addChangeListener(getChangeListener());
      // Fires the listener once directly, so the newly set model is validated without waiting for
      // a change.
      getChangeListener().propertyChange(new PropertyChangeEvent(this, "model", oldModel, model));
  }
  
  
  DefaultListModel getListModel() {
      return listModel;
  }

  JList getList() {
      return messageList;
  }

  
  
  
  @Override
  public JComponent getComponent() {
      if (scrollPane == null) {
          IMessageIconProvider iconProvider = new MessageIconProvider();
          // The view is built only on the first getComponent call, so getList returns null until
          // then.
          messageList = new JList(listModel);
          messageList.setCellRenderer(new LogRecordListCellRenderer(iconProvider, new BasicMessageFormatter(true)));
          messageList.setTransferHandler(new LogMessageListTransferHandler(new BasicMessageFormatter(false)));
          UiUtils.addDragSelectionListener(messageList);
          scrollPane = new JScrollPane(messageList);
          messageList.addMouseListener(new MouseAdapter() {
              @Override
              public void mouseClicked(MouseEvent e) {
                  if (e.getClickCount() != 2) {
                      return;
                  }
                  // locationToIndex returns -1 when the list is empty; that case is ignored.
                  int index = getList().locationToIndex(e.getPoint());
                  if (index == -1) {
                      return;
                  }
                  LogRecord record = (LogRecord) getListModel().get(index);
                  Object[] params = record.getParameters();
                  if (params.length == 1 && params[0] instanceof IMessage) {
                  }
              }
          });
      }
      return scrollPane;
  }
  
  
  /**
   * A single lazily created listener, so the same object is registered on the model and on each
   * profile.
   */
  PropertyChangeListener getChangeListener() {
      if (changeListener == null) {
          changeListener = new PropertyChangeListener() {
              public void propertyChange(PropertyChangeEvent e) {
                  requestValidation();
              }
          };
      }
      return changeListener;
  }
  
  
  
  // Support for triggering validation
  boolean needToValidate = true;
  /**
   * validationThread is the running validator and waitThread the pending starter. Both are null
   * when idle, and both are read and written under the tool's monitor.
   */
  Thread validationThread, waitThread;

  void requestValidation() {
      synchronized (this) {
          needToValidate = true;
      }
      // Sets the flag first, so revalidate has work to schedule even when a run is already in
      // progress.
      revalidate();
  }

  void revalidate() {
      synchronized (this) {
          if (!needToValidate) {
              return;
          }
          // At most one waiter exists at a time, so repeated requests collapse into a single
          // future run.
          if (waitThread == null) {
              waitThread = new Thread(new ValidationStarter(), "Waiting for validation");
              waitThread.start();
          }
          if (validationThread != null) {
              // The running validator is interrupted, but the waiter still joins it, so a new run
              // never overlaps the old one.
              validationThread.interrupt();
          }
      }
  }

  private class ValidationStarter implements Runnable {

      public void run() {
          // Waits for the current run to finish before starting the next. The field is read
          // once: the run clears it when it ends.
          Thread running = validationThread;
          if (running != null) {
              try {
                  running.join();
              } catch (InterruptedException ex) {
              }
          }
          synchronized (ValidationMessageTool.this) {
              // The flag is cleared before the run starts, so any change that arrives during the
              // run sets it again and leads to another round.
              if (validationThread == null && needToValidate) {
                  needToValidate = false;
                  validationThread = new Thread(new ValidatorRunner(), "System Validation");
                  validationThread.start();
              }
              // Cleared under the lock, so the next request starts a fresh waiter.
              waitThread = null;
          }
      }
  }

  private class ValidatorRunner implements Runnable {
      public void run() {
          // Messages are gathered off the event thread; the list model is touched only inside
          // invokeLater.
          final ArrayList<IMessage> messages = new ArrayList<IMessage>();
          IMessageLogger logger = new IMessageLogger() {
              public void receiveMessage(IMessage message) {
                  messages.add(message);
              }
          };
          boolean updateMessages = true;
          try {
              ComponentModelValidator.validate(getModel(), logger);
          } catch (Exception e) {
              // Don't do anything if there's an exception while validating - 
              // assume the model is partially built and so leave the current validation messages
              updateMessages = false;
              // needToValidate was cleared when this run started, so this only schedules another
              // run if a change arrived in the meantime.
              revalidate();
          }
          synchronized (ValidationMessageTool.this) {
              // Cleared before the UI update, so a waiter blocked on this thread can start the
              // next run.
              validationThread = null;
          }
          if (!updateMessages) {
              return;
          }
          EventQueue.invokeLater(new Runnable() {
              public void run() {
                  // The list is cleared and refilled in one event-thread task, so the view never
                  // mixes messages from two runs.
                  getListModel().clear();
                  for (IMessage message : messages) {
                      if (ComponentEditorUtils.shouldAddMessage(getModel(), message)) {
                          LogRecord record=MessageLoggerAdapter.createLogRecord(message, false);
                          getListModel().addElement(record);
                      }
                  }
              }
          });
      }
  }
}
