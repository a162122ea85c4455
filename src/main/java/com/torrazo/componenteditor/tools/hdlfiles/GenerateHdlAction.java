/*
 * Shows a modal dialog that previews a generated HDL template for the current profile in Verilog
 * or VHDL. On save, it writes the template next to the profile's Tcl file and makes that file the
 * profile's only file and its top-level file. Each language choice starts a background thread that
 * builds a module instance and runs TemplateGenerator. The result is posted back to the event
 * thread, stored in generatedHdl, shown with colouring, and the save button is re-enabled. Saving
 * reads generatedHdl, asks before overwriting, reports write failures, and then runs an
 * UpdateHdlFilesEdit.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.UpdateHdlFilesEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.syntaxcolour.JSyntaxColouredPane;
import com.torrazo.componenteditor.tools.ActionForTool;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets.EFilesetPurpose;
import com.torrazo.sopcmodel.components.tclmodule.LiveModule;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.sopcmodel.components.tclmodule.TemplateGenerator;
import com.torrazo.sopcmodel.util.MessageLogger;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class GenerateHdlAction extends ActionForTool<ComponentModel>
{
    /**
     * Holds the last template accepted by the event-thread callback, and the save listener reads
     * it from here. It starts empty and is only set for the language that is still selected.
     */
    protected String generatedHdl = "";

    public GenerateHdlAction(IEditorTool<ComponentModel> tool)
    {
        super(EditorStrings.CREATE_HDL_BUTTON_LABEL.toString(), tool);
    }

    public void actionPerformed(ActionEvent e)
    {
        final Window owner = UiUtils.getWindow(getTool().getEditor().getComponent());
        final JDialog dialog = new JDialog(owner, EditorStrings.CREATE_HDL_WINDOW_TITLE.toString());
        dialog.setModal(true);
        final JPanel panel = new JPanel(new MigLayout("wrap 1,left,fill", "[]"));

        panel.add(new JLabel(EditorStrings.CREATE_HDL_INSTRUCTIONS.toString()), "gapbottom 15");

        panel.add(new JLabel(EditorStrings.CREATE_HDL_FILE_LABEL.toString()), "split 2,sg 1");
        final JTextField fileField = new JTextField(45);
        fileField.setEditable(false);
        panel.add(fileField, "growx");

        panel.add(new JLabel(EditorStrings.CREATE_HDL_LANGUAGE_LABEL.toString()), "split 2,sg 1");
        // The combo holds EFilesetPurpose constants, so the selection can be passed straight to
        // generation and getFilepath. The renderer below only changes the displayed text.
        final JComboBox languageCombo = new JComboBox(new Object[] {EFilesetPurpose.SYNTH_VERILOG,
                EFilesetPurpose.SYNTH_VHDL});
        languageCombo.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                if (value == EFilesetPurpose.SYNTH_VERILOG)
                {
                    value = EditorStrings.VERILOG_NAME.toString();
                }
                if (value == EFilesetPurpose.SYNTH_VHDL)
                {
                    value = EditorStrings.VHDL_NAME;
                }
                return super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
            }
        });

        panel.add(languageCombo, "");

        panel.add(new JLabel(EditorStrings.CREATE_HDL_PREVIEW_LABEL.toString()), "gaptop 15");
        final JSyntaxColouredPane hdlText = JSyntaxColouredPane.create();
        hdlText.setPreferredSize(new Dimension(350, 400));
        hdlText.setFont(new Font("Monospaced", Font.PLAIN, 12));
        hdlText.setEditable(false);
        hdlText.setText(EditorStrings.CREATE_HDL_GENERATING_HDL_MESSAGE.toString());
        hdlText.setBackground(UIManager.getColor("TextField.inactiveBackground"));
        final JScrollPane scrollPane = new JScrollPane(hdlText);
        panel.add(scrollPane, "growx, growy");

        final JButton saveButton = new JButton(EditorStrings.SAVE.toString());
        final JButton cancelButton = new JButton(EditorStrings.CANCEL.toString());

        final ActionListener closeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.setVisible(false);
                dialog.dispose();
            }
        };

        cancelButton.addActionListener(closeListener);
        // Closing the window disposes it just like Cancel, and nothing is saved.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        final ActionListener saveListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                final EFilesetPurpose language = (EFilesetPurpose)languageCombo.getSelectedItem();
                // Saves the stored template rather than the pane's text, so the placeholder
                // message can never be written to disk.
                final String hdl = getGeneratedHdl();
                dialog.setVisible(false);
                dialog.dispose();
                saveHdl(language, hdl);
            }
        };

        saveButton.addActionListener(saveListener);

        panel.add(new JLabel(""), "split 3, growx");

        panel.add(cancelButton, "split,right,gaptop 15");
        panel.add(saveButton, "gaptop 15");

        dialog.add(panel);

        // Enter triggers Save, but only once it is enabled, that is, after a preview has finished.
        dialog.getRootPane().setDefaultButton(saveButton);

        final ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                final EFilesetPurpose language = (EFilesetPurpose)languageCombo.getSelectedItem();

                hdlText.setText(EditorStrings.CREATE_HDL_GENERATING_HDL_MESSAGE.toString());
                // Save stays disabled while a new template is generated, so the previous
                // language's text cannot be saved under the new language's file name. Only the
                // callback below re-enables it.
                saveButton.setEnabled(false);

                // generate the template on a separate thread, off the event
                // thread
                Runnable r = new Runnable()
                {

                    public void run()
                    {

                        final LiveModuleClass lmc = getLiveModuleClass();

                        final String path = getFilepath(language);

                        final ByteArrayOutputStream os = new ByteArrayOutputStream();

                        // Generation uses a fresh instance of the module class, created on this
                        // worker thread.
                        final LiveModule module = lmc.newInstance();

                        // don't need to auto-export points
                        module.setAutoExportPointsEnabled(false);

                        final String moduleName = lmc.getName();

                        final IMessageLogger logger = MessageLogger.create();

                        TemplateGenerator.generateTemplate(os, module, moduleName, language, logger);

                        final String hdl = os.toString();

                        // now come back into the event processing, and set the
                        // contents of the window, unless another language has been
                        // chosen since this run started.
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // The check compares by identity with the language captured when
                                // the thread started. If the user has switched languages
                                // meanwhile, this result is dropped, and the newer thread fills in
                                // the fields instead.
                                if (languageCombo.getSelectedItem() != language)
                                {
                                    return;
                                }
                                fileField.setText(path);
                                // Moving the caret to the end keeps the file name visible when the
                                // path is longer than the field.
                                fileField.setCaretPosition(path.length());
                                setGeneratedHdl(hdl);
                                hdlText.setColouredText(hdl, language);
                                hdlText.setCaretPosition(0);
                                saveButton.setEnabled(true);
                            }
                        });
                    }
                };

                // kick off another thread.
                Thread t = new Thread(r, "Creating HDL Template");

                t.start();
            }
        };
        languageCombo.addActionListener(listener);

        // Selecting Verilog fires the combo's action listener, which starts the first preview
        // before the dialog appears.
        languageCombo.setSelectedItem(EFilesetPurpose.SYNTH_VERILOG);

        dialog.pack();

        UiUtils.centerDialog(getTool().getEditor(), dialog);

        // The dialog is modal, so this call blocks until it is saved, cancelled or closed.
        dialog.setVisible(true);
    }

    protected void setGeneratedHdl(String hdl)
    {
        generatedHdl = hdl;
    }

    protected String getGeneratedHdl()
    {
        return generatedHdl;
    }

    protected void saveHdl(EFilesetPurpose language, String text)
    {
        // The path is recomputed from the language, giving the same file the preview showed.
        final String filename = getFilepath(language);

        final File file = new File(filename);
        // Before an existing file is overwritten the user must confirm. Any answer but Yes returns
        // without writing.
        if (file.exists())
        {
            final String message = MessageFormat.format(EditorStrings.HDL_FILE_EXISTS_FORMAT
                    .toString(), file.getName());
            final int result = JOptionPane.showConfirmDialog(getTool().getEditor().getComponent(),
                    message, EditorStrings.HDL_FILE_EXISTS_TITLE.toString(),
                    JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        boolean success = AltFile.writeFile(filename, text);

        if (!success)
        {
            String more = "";
            // The failure cause is chosen in order: an existing read-only file first, then a
            // parent directory that cannot be written. Otherwise the extra text stays empty.
            if (file.exists() && !file.canWrite())
            {
                more = EditorStrings.CAUSE_READ_ONLY_FILE.toString();
            } else if (!file.getParentFile().canWrite())
            {
                more = EditorStrings.CAUSE_READ_ONLY_DIRECTORY.toString();
            }

            final String message = MessageFormat.format(EditorStrings.ERROR_WRITING_HDL_TEMPLATE_FORMAT
                    .toString(), file.getName(), more);
            JOptionPane.showMessageDialog(getTool().getEditor().getComponent(), message,
                    EditorStrings.ERROR_WRITING_HDL_TEMPLATE_TITLE.toString(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The list holds only the new file, and it is also passed as the top-level file. Any
        // earlier entries are therefore replaced, which matches updateEnabled allowing generation
        // only when there are none.
        final List<FileInfo> files = new ArrayList<FileInfo>();
        FileInfo info = new FileInfo(filename, true, true);
        files.add(info);
        UpdateHdlFilesEdit edit = new UpdateHdlFilesEdit(getLiveModuleClass(), files, filename,
                false);
        getTool().executeUndoableEdit(edit);
    }

    String getFilepath(EFilesetPurpose language)
    {
        String suffix;
        // SIM_VHDL and SYNTH_VHDL map to ".vhd". Every other purpose, including both Verilog ones,
        // maps to ".v".
        switch (language)
        {
            case SIM_VHDL:
            case SYNTH_VHDL:
                suffix = ".vhd";
                break;
            default:
                suffix = ".v";
        }
        final LiveModuleClass lmc = getLiveModuleClass();
        String path = AltFile.getDirectory(lmc.getTclFilePath());
        // The module name and suffix are appended directly to the directory string of the Tcl
        // file. For a class named counter with Verilog selected, the path ends in "counter.v".
        path = path + lmc.getName() + suffix;
        return path;
    }

    protected void updateEnabled()
    {
        // The action is enabled only while the profile has no files at all, counting the top-level
        // file.
        boolean hasHdlFiles = getLiveModuleClass().getFilesIncludingTopLevelFile().size() > 0;
        setEnabled(!hasHdlFiles);
    }

    LiveModuleClass getLiveModuleClass()
    {
        return getModel().getHdlProfile();
    }
}
