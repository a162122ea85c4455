/*
 * Opens a preview dialog showing the editing UI for a freshly created instance of the model's HDL
 * profile. actionPerformed builds the module through createModule, asks it for its own
 * IBasicElementEditor extension, and builds a BasicElementEditorWithMessageList when the module
 * supplies none. The editor's component sits above a right-aligned Cancel and Finish row. Finish,
 * Cancel and the Escape key all go through one shared listener that hides and disposes the dialog.
 */
package com.torrazo.componenteditor.tools.summary;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditorWithMessageList;
import com.torrazo.ui.util.UiUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Previews UI
 */
public class PreviewUiAction extends ActionForTool<ComponentModel> {
    public PreviewUiAction(IEditorTool<ComponentModel> tool) {
        super(EditorStrings.PREVIEW_UI_LABEL.toString(), tool);
    }

    public void actionPerformed(ActionEvent e) { // preview hdl ui
        final IModule module = createModule();
        IBasicElementEditor elementEditor = module.getExtension(IBasicElementEditor.class);
        // With no editor from the module, a fallback is built with no icon and not as a circuit
        // editor; the model's debug flag picks EXPERIMENTAL visibility when set and DEFAULT
        // otherwise, and the same flag is also passed to the editor.
        if (elementEditor == null) {
            Icon icon = null;
            BasicElementEditor.VisibilityMode mode = BasicElementEditor.VisibilityMode.DEFAULT;
            if (getModel().getDebug()) {
                mode = BasicElementEditor.VisibilityMode.EXPERIMENTAL;
            }
            boolean isCircuitEditor = false;
            elementEditor = new BasicElementEditorWithMessageList(module, mode, icon, getModel().getDebug(), isCircuitEditor);
        }

        if (elementEditor != null) {
            final JComponent comp = elementEditor.getComponent();
            String displayName = module.getElementClass().getDisplayName();
            String title = MessageFormat.format(EditorStrings.PREVIEW_UI_DIALOG_TITLE_FORMAT.toString(), displayName);
            final JDialog dialog = UiUtils.createDialog(getTool().getEditor(), title, true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            Box panel = new Box(BoxLayout.Y_AXIS);
            panel.add(comp);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton finish = new JButton(EditorStrings.FINISH.toString());
            JButton cancel = new JButton(EditorStrings.CANCEL.toString());
            buttons.add(cancel);
            buttons.add(finish);
            // A single listener serves Finish, Cancel and the Escape binding, so every way out
            // closes the dialog in the same way; hiding and disposing are queued with invokeLater
            // so they run after the current event has been handled.
            final ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            dialog.setVisible(false);
                            dialog.dispose();
                        }
                    });
                }
            };
            finish.addActionListener(listener);
            cancel.addActionListener(listener);
            panel.add(buttons);

            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while focus is anywhere inside
            // the panel, including inside the element editor's own component.
            panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dismiss_window");

            panel.getActionMap().put("dismiss_window", new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    listener.actionPerformed(ev);
                }
            });

            dialog.add(panel);
            // Making Finish the root pane's default button lets Enter close the dialog as well.
            dialog.getRootPane().setDefaultButton(finish);
            // fit dialog to its contents, but no larger than the screen.
            dialog.pack();
            // The first pack computes the natural size, and each dimension is then capped to the
            // screen. For example, a preferred 2500x900 on a 1920x1080 screen becomes 1920x900,
            // while 1200x900 stays unchanged; the second pack applies the capped size before the
            // dialog is centred.
            Dimension size = dialog.getPreferredSize();
            Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
            int height = Math.min(size.height, screensize.height);
            int width = Math.min(size.width, screensize.width);
            dialog.setPreferredSize(new Dimension(width, height));
            dialog.pack();
            UiUtils.centerDialog(getTool().getEditor(), dialog);
            dialog.setVisible(true);

        }
    }

    /**
     * Creates a new module from the HDL profile and names it with the profile's name plus "_0", so
     * a profile named "my_comp" yields an instance named "my_comp_0".
     */
    private IModule createModule() {
        LiveModuleClass lmc = getModel().getHdlProfile();
        IModule result = lmc.newInstance();

        result.setName(lmc.getName() + "_0");
        return result;
    }

}
