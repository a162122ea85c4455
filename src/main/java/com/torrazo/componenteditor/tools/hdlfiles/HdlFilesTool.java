/*
 * Builds the editor panel that lists the profile's HDL files, with buttons to add, remove,
 * reorder, reanalyze and generate files, plus a combo for choosing the top-level module. setModel
 * listens for new module descriptions and schedules the first refresh and analysis on the event
 * thread. Profile changes refresh the table, rerun analysis when the top-level file changes, and
 * update the enabled state of the actions. Analysis results arrive as the model's top-level module
 * descriptions, which fill the combo, and a choice there becomes a SetTopLevelModuleEdit. The
 * scheduled refreshes use fields created by getComponent and getActions, so those must run first.
 */
package com.torrazo.componenteditor.tools.hdlfiles;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetTopLevelModuleEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.HdlFileAnalysisTask;
import com.torrazo.componenteditor.tools.HdlProfileTool;
import com.torrazo.componenteditor.tools.hdlfiles.filetable.HdlFileTable;
import com.torrazo.hdlcomponent.ModuleDescription;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass.FileInfo;
import com.torrazo.ui.components.ExpandAndCollapsePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class HdlFilesTool extends HdlProfileTool
{
    /**
     * This list is shared with HdlFileTable and refilled in place. It is null until getComponent
     * creates it.
     */
    List<FileInfo> hdlFiles;
    HdlFileTable hdlFileTable;
    private DefaultComboBoxModel topLevelModuleModel;
    private JComboBox topLevelModule;

    /**
     * Both actions are created on the first getActions call and are null before it.
     */
    ReanalyzeHdlFilesAction reanalyzeAction;
    GenerateHdlAction generateHdlAction;

    public HdlFilesTool()
    {
        super(EditorStrings.HDL_FILES_TOOL_NAME.toString());
    }

    /**
     * Attaches a change listener to the component model so the top level
     * module selection is refreshed when the top level module descriptions
     * change. Then it sets up the UI and starts HDL file analysis.
     */
    @Override
    public void setModel(ComponentModel model)
    {
        super.setModel(model);
        // Only changes to the top-level module descriptions are handled. The combo update is
        // posted to the event thread so Swing state is touched only there.
        model.addChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals(ComponentModel.TOP_LEVEL_MODULE_DESCRIPTIONS))
                {
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            updateTopLevelModule();
                        }
                    });
                }
            }

        });

        // Deferring the work lets it run after the current event, by which time the panel is
        // expected to exist. The table and combo are filled before analysis starts.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateUi();
                startHdlFileAnalysis();
            }
        });

    }
    
    

    /**
     * Refreshes the HDL file table and the top level module selection.
     */
    protected void updateUi()
    {
        updateHdlFilesTable();
        updateTopLevelModule();
        updateTopLevelFile();
    }

    @Override
    protected void registerHdlProfileChangeListener()
    {

        getModel().getHdlProfile().addChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(final PropertyChangeEvent evt)
            {
                // handle the change on the AWT event thread
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The two property checks are independent. Whatever the change, both
                        // actions then recompute their enabled state.
                        if (evt.getPropertyName().equals(LiveModuleClass.Change.files.name()))
                        {
                            updateHdlFilesTable();
                        }
                        if (evt.getPropertyName().equals(LiveModuleClass.Change.topLevelHdlFile
                                .name()))
                        {
                            startHdlFileAnalysis();
                        }

                        reanalyzeAction.updateEnabled();
                        generateHdlAction.updateEnabled();
                    }
                });
            }
        });
    }

    /**
     * Runs HDL file analysis if the profile is based on HDL, otherwise clears
     * any top level module descriptions.
     */
    protected void startHdlFileAnalysis()
    {
        final LiveModuleClass profile = getModel().getHdlProfile();

        // Analysis runs only for HDL-based profiles. Otherwise stale descriptions are cleared, and
        // only if there are any.
        if (profile.isBasedOnHDL())
        {
            final HdlFileAnalysisTask task = new HdlFileAnalysisTask(getModel());
            getEditor().runTask(task);
        } else
        {
            // no longer based on HDL, so any previous module descriptions
            // get cleared.
            if (getModel().getTopLevelModuleDescriptions().size() > 0)
            {
                getModel().setTopLevelModuleDescriptions(new ArrayList<ModuleDescription>());
            }
        }
    }

    @Override
    public List<Action> getActions()
    {

        // On the first call this creates both actions but registers only reanalyze. Generate is
        // placed next to the file buttons instead, and later calls return the existing list.
        if (super.getActions().size() == 0)
        {
            reanalyzeAction = new ReanalyzeHdlFilesAction(this);
            generateHdlAction = new GenerateHdlAction(this);

            // generate hdl not added here, it's added right next to file
            // manipulation buttons
            addAction(reanalyzeAction);
        }
        return super.getActions();
    }

    @Override
    public JComponent getComponent()
    {
        // Ensures both actions exist before buttons are built from them.
        getActions();

        final JPanel panel = new JPanel(new MigLayout("wrap 2,left,gapy 5,fillx",
                "[right,pref!][left,grow]"));

        final JPanel helpPanel = new ExpandAndCollapsePanel(EditorStrings.HELP_HDL_FILES_TITLE.toString(), true);
        JLabel label = new JLabel(EditorStrings.HELP_HDL_FILES.toString());
        helpPanel.add(label);
        panel.add(helpPanel, "north,gapbottom 10");

        panel.add(new JLabel(EditorStrings.HDL_FILES_LABEL.toString()));

        // Each call creates a new list, and the table holds this same instance.
        hdlFiles = new ArrayList<FileInfo>();

        hdlFileTable = new HdlFileTable(hdlFiles, this);
        hdlFileTable.setEmptyTableMessage(EditorStrings.EMPTY_HDL_FILES_MESSAGE.toString());
        final JScrollPane hdlFileScrollPane = new JScrollPane(hdlFileTable);
        final Dimension size = hdlFileTable.getPreferredSize();
        
        // The width comes from the table's preferred size, and the height fits seven rows. With a
        // row height of 16, the height is 16 × 7 + 2 = 114 pixels.
        size.height = hdlFileTable.getRowHeight() * 7 + 2; // seven rows high
        hdlFileScrollPane.setPreferredSize(size);

        hdlFileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        panel.add(hdlFileScrollPane);

        final AddHdlFileAction addHdlFileAction = new AddHdlFileAction(this);
        final RemoveHdlFileAction removeHdlFileAction = new RemoveHdlFileAction(this,hdlFileTable);
        final JButton addButton = new JButton(addHdlFileAction);
        final JButton removeButton = new JButton(removeHdlFileAction);
        
        // The shared size group "yy" gives the file buttons equal heights.
        panel.add(addButton,"skip,split 5,growx 0,sgy yy");
        panel.add(removeButton,"growx 0,sgy yy");
        
        // move up and move down buttons use narrow margins
        final Action moveUpAction = new MoveUpAction(this,hdlFileTable);
        final JButton moveUpButton = new JButton(moveUpAction);
        moveUpButton.setMargin(new Insets(0,2,0,2));
        panel.add(moveUpButton,"growx 0,sgy yy");

        final Action moveDownAction = new MoveDownAction(this,hdlFileTable);
        final JButton moveDownButton = new JButton(moveDownAction);
        moveDownButton.setMargin(new Insets(0,2,0,2));
        panel.add(moveDownButton,"growx 0,sgy yy");
        
        panel.add(new JButton(reanalyzeAction),"growx 0,sgy yy"); // add reanalyze button here
        panel.add(new JButton(generateHdlAction), "skip,growx 0");
        

        final JLabel topLevelModuleLabel = new JLabel(EditorStrings.TOP_LEVEL_MODULE_LABEL
                .toString());
        panel.add(topLevelModuleLabel, "gaptop 5");

        topLevelModuleModel = new DefaultComboBoxModel();
        topLevelModule = new JComboBox(topLevelModuleModel);
        topLevelModule.setName("top_level_module");
        topLevelModule.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                if (value instanceof ModuleDescription)
                {
                    value = ((ModuleDescription) value).getModuleName();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
            }
        });
        // Every combo action reaches saveTopLevelModule, including selections made by
        // updateTopLevelModule. Placeholder strings are not ModuleDescriptions, so they are
        // ignored there.
        topLevelModule.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveTopLevelModule();
            }
        });
        panel.add(topLevelModule, "gaptop 5");

        return panel;
    }

    protected void saveTopLevelModule()
    {
        final Object selection = topLevelModule.getSelectedItem();
        if (selection instanceof ModuleDescription)
        {
            ModuleDescription description = (ModuleDescription) selection;
            ModuleDescription oldDescription = getModel().getHdlProfile().getModuleDescription();
            // Comparison is by identity, so reselecting the profile's current description object
            // creates no edit.
            if (oldDescription == description)
            {
                return;
            }

            SetTopLevelModuleEdit edit = new SetTopLevelModuleEdit(getModel()
                    .getHdlProfile(), description, getModel().getLibrary(), getModel()
                    .getNewInterfaceType());
            executeUndoableEdit(edit);

        }
    }

    protected void updateHdlFilesTable()
    {
        final List<FileInfo> files = getModel().getHdlProfile()
                .getFilesIncludingTopLevelFile();

        // The null checks cover calls made before getComponent has built the list and table. The
        // list is refilled in place so the table sees the new rows once it rebuilds.
        if (hdlFiles != null)
        {
            hdlFiles.clear();
            hdlFiles.addAll(files);
        }
        if (hdlFileTable != null)
        {
            hdlFileTable.getColumnTableModel().rebuildTablePlease();
        }
    }

    /**
     * reanalyzeAction and generateHdlAction exist only after getActions has run.
     */
    protected void updateTopLevelFile() 
    {
        if (reanalyzeAction != null)
        {
            reanalyzeAction.updateEnabled();
            generateHdlAction.updateEnabled();
        }
    }

    protected void updateTopLevelModule()
    {
        // The profile's name picks which description to preselect. For a profile named counter
        // with descriptions adder and counter, the combo shows the "no module selected" entry,
        // then adder and counter, with counter selected. If no name matches, the selection is set
        // to null.
        String moduleName = getModel().getHdlProfile().getName();

        final List<ModuleDescription> list = getModel().getTopLevelModuleDescriptions();

        List<String> moduleNames = new ArrayList<String>();
        ModuleDescription matchingDescription = null;
        for (ModuleDescription md : list)
        {
            moduleNames.add(md.getModuleName());
            if (md.getModuleName().equals(moduleName))
            {
                matchingDescription = md;
            }
        }

        topLevelModule.setEnabled(list.size() > 0);

        // With no descriptions, the combo shows a single disabled placeholder message.
        if (list.size() == 0)
        {
            moduleName = EditorStrings.NO_MODULES_IN_TOP_LEVEL_HDL_FILE.toString();
            topLevelModuleModel.removeAllElements();
            topLevelModuleModel.addElement(moduleName);
            topLevelModule.setSelectedItem(moduleName);
            topLevelModule.setEnabled(false);
        } else
        {
            topLevelModuleModel.removeAllElements();
            if (list.size() > 0)
            {
                topLevelModuleModel.addElement(EditorStrings.NO_MODULE_SELECTED.toString());

            }
            for (ModuleDescription md : list)
            {
                topLevelModuleModel.addElement(md);
            }

            topLevelModule.setSelectedItem(matchingDescription);
        }
    }

    public List<FileInfo> getHdlFiles()
    {
        // Returns the live list shared with the table, or null before getComponent has run.
        return hdlFiles;
    }

}
