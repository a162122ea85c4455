package com.torrazo.componenteditor.tools.summary;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.components.parametertable.ParameterTable;
import com.torrazo.componenteditor.edits.SetComponentAuthorEdit;
import com.torrazo.componenteditor.edits.SetComponentCategoryEdit;
import com.torrazo.componenteditor.edits.SetComponentDescriptionEdit;
import com.torrazo.componenteditor.edits.SetComponentDisplayNameEdit;
import com.torrazo.componenteditor.edits.SetComponentIconEdit;
import com.torrazo.componenteditor.edits.SetComponentNameEdit;
import com.torrazo.componenteditor.edits.SetComponentUrlEdit;
import com.torrazo.componenteditor.edits.SetComponentVersionEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.HdlProfileTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.ui.components.ExpandAndCollapsePanel;
import com.torrazo.utilities.AltString;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Tool panel for editing the component's summary properties and HDL parameters. Widgets are filled
 * from the HDL profile and kept in sync through change listeners. User edits go back to the
 * profile as undoable edits.
 */
public class SummaryTool extends HdlProfileTool {

   List<ParameterDescriptor> hdlParameters;
   ParameterTable parameterTable;

   // Summary components
   private JTextField componentFolderField;    ///< Text field for the component folder
   private JTextField componentNameField;    ///< Text field for the component name
   private JTextField componentDisplayNameField;   ///< Text field for the component display name
   private JTextField componentVersionField;   ///< Text field for the component version
   private JComboBox componentCategoryComboBox;   ///< Combo box for selecting the component category
   private AddHdlParameterAction addHdlParameterAction;   ///< Action for adding an HDL Parameter
   List<String> componentCategories;
   private JTextField componentAuthorField;  ///< Text field for the component author
   private JTextField componentDescriptionField;  ///< Text field for the component description
   private JTextField componentIconPathField;  ///< Text field for the component icon
   private JTextField componentUrlField;  ///< Text field for the component url

   public SummaryTool() {
      super(EditorStrings.COMPONENT_WIZARD_TOOL_NAME.toString());
   }

   /**
    * getModel() must be set before the listener is registered. updateParameterTable and
    * updateFields may run before getComponent has built the widgets; every update path checks its
    * widget for null and skips it.
    */
   @Override
   public void setModel(ComponentModel model) {
      super.setModel(model);
      registerLibraryChangeListener();
      updateParameterTable();

      updateFields();

      rebuildComponentCategoriesList();
   }

   void updateFields() {
      updateComponentFolder();
      updateComponentName();
      updateComponentDisplayName();
      updateComponentVersion();
      updateComponentCategory();
      updateComponentAuthor();
      updateComponentDescription();
      updateComponentIconPath();
      updateComponentUrl();
      updateAddHdlParameterAction();
   }

   protected void registerLibraryChangeListener() {
      this.getModel().addChangeListener(new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            // The category choices come from the library, so they are reloaded whenever the
            // model's "library" property changes.
            if (evt.getPropertyName().equals("library")) {
               rebuildComponentCategoriesList();
            }
         }
      });
   }

   @Override
   protected void registerHdlProfileChangeListener() {
      getModel().getHdlProfile().addChangeListener(new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("parameters")) {
               updateParameterTable();
            }
            // Runs on every profile property change, not just "parameters". updateField only calls
            // setText when the text differs, so unchanged fields keep their caret and fire no
            // document events.
            updateFields();
         }
      });
   }

   /**
    * hdlParameters is the same list object given to the ParameterTable. It is refilled in place
    * rather than replaced, so the table keeps seeing it. Both are null until getComponent runs.
    */
   protected void updateParameterTable() {
      List<ParameterDescriptor> parameters = getModel().getHdlProfile().getParameterDescriptors();
      if (hdlParameters != null) {
         hdlParameters.clear();
         hdlParameters.addAll(parameters);
      }
      if (parameterTable != null) {
         parameterTable.getColumnTableModel().rebuildTablePlease();
      }
   }

   /**
    * Update the text field for the component folder.
    */
   protected void updateComponentFolder() {
      // The folder is the parent directory of the profile's Tcl file, e.g. /a/b/x.tcl gives /a/b.
      // It is empty when there is no file. If getParent returns null, updateField leaves the field
      // unchanged.
      File file = getModel().getHdlProfile().getTclFile();
      String folderName = "";
      if(file != null) {
         folderName = file.getParent();
      }
      updateField(componentFolderField, folderName);
   }

   /** 
    * Update the text field for the component name.
    */
   protected void updateComponentName() {
      String name = getModel().getHdlProfile().getName();
      if (name == null) {
         name = "";
      }
      if (name.length() == 0) {
         name = getModel().getHdlProfile().getName();
      }
      updateField(componentNameField, name);
   }

   /** 
    * Update the text field for the component display name.
    */
   protected void updateComponentDisplayName() {
      String name = getModel().getHdlProfile().getDisplayName();
      if (name == null) {
         name = "";
      }
      updateField(componentDisplayNameField, name);
   }

   /** 
    * Update the text field for the component category.
    */
   protected void updateComponentCategory() {
      Collection<String> categories = getModel().getHdlProfile().getCategories();
      String category = AltString.join(categories, ", ");
      if (category == null) {
         category = "";
      }
      // setSelectedItem fires the action listener added in getComponent, which runs saveCategory.
      // The equality check skips that when the shown text already matches. Several categories are
      // joined, e.g. ["A", "B"] becomes "A, B".
      if (componentCategoryComboBox != null &&
            !category.equals(componentCategoryComboBox.getSelectedItem())) {
         componentCategoryComboBox.setSelectedItem(category);
      }
   }

   /** 
    * Update the text field for the component version.
    */
   protected void updateComponentVersion() {
      // Shown as the short string form; saveVersion compares against the same form.
      String version = getModel().getHdlProfile().getVersion().getShortString();
      updateField(componentVersionField, version);
   }

   /** 
    * Update the text field for the component author.
    */
   protected void updateComponentAuthor() {
      String author = getModel().getHdlProfile().getAuthorship();
      if (author == null) {
         author = "";
      }
      updateField(componentAuthorField, author);
   }

   /** 
    * Update the text field for the component icon.
    */
   protected void updateComponentIconPath() {
      String iconPath = getModel().getHdlProfile().getIconPath();
      if (iconPath == null) {
         iconPath = "";
      }
      updateField(componentIconPathField, iconPath);
   }

   /** 
    * Update the text field for the component url.
    */
   protected void updateComponentUrl() {
      String url = getModel().getHdlProfile().getDocumentUrl(IElementClassDocumentationInfo.IDocumentUrl.EDocType.DATASHEET);
      if (url == null) {
         url = "";
      }
      updateField(componentUrlField, url);
   }

   /** 
    * Update the text field for the component description.
    */
   protected void updateComponentDescription() {
      String description = getModel().getHdlProfile().getDescription();
      updateField(componentDescriptionField, description);
   }

   /**
    * Helper method for updating a text field.
    * @param field Text field component to update.
    * @param newText New text to set.
    */
   private void updateField(JTextField field, String newText) {
      if (field != null && newText != null) {
         String text = field.getText();
         if (!newText.equals(text)) {
            field.setText(newText);
         }
      }
   }

   protected void updateAddHdlParameterAction() {
      if (addHdlParameterAction != null) {
         addHdlParameterAction.updateEnabled();
      }
   }

   @Override
   public JComponent getComponent() {
      // Two columns: right-aligned labels at preferred width, and growing fields. "wrap 2" starts
      // a new row after each label/field pair.
      JPanel panel = new JPanel(new MigLayout("wrap 2,left,gapy 5,fillx", "[right,pref!][left,grow]")); //NON-NLS
      JPanel helpPanel = new ExpandAndCollapsePanel(EditorStrings.HELP_COMPONENT_WIZARD_TITLE.toString(), true);
      JLabel label = new JLabel(EditorStrings.HELP_COMPONENT_WIZARD.toString());
      helpPanel.add(label);
      panel.add(helpPanel, "north,gapbottom 10");

      panel.add(new JLabel(EditorStrings.COMPONENT_FOLDER_LABEL.toString()));
      componentFolderField = new JTextField();
      // Read-only because the folder follows the Tcl file location and has no save action.
      componentFolderField.setEditable(false);
      componentFolderField.setName("folder");
      updateComponentFolder();
      panel.add(componentFolderField, "growx");

      panel.add(new JLabel(EditorStrings.COMPONENT_NAME_LABEL.toString()));
      {
         // Set up name field
         componentNameField = new JTextField(25);
         componentNameField.setName("name");
         addTextFieldListeners(componentNameField, new Runnable() {
            @Override
            public void run() {
               saveName();
            }
         });

         updateComponentName();
         panel.add(componentNameField);
      }


      panel.add(new JLabel(EditorStrings.COMPONENT_DISPLAY_NAME_LABEL.toString()));
      {
         // Set up display name field
         componentDisplayNameField = new JTextField(25);
         componentDisplayNameField.setName("displayName");
         addTextFieldListeners(componentDisplayNameField, new Runnable() {
            @Override
            public void run() {
               saveDisplayName();
            }
         });

         updateComponentDisplayName();
         panel.add(componentDisplayNameField);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_VERSION_LABEL.toString()));
      {
         // Set up version field
         componentVersionField = new JTextField(new VersionDocument(), "", 25);
         componentVersionField.setName("version");
         addTextFieldListeners(componentVersionField, new Runnable() {
            @Override
            public void run() {
               saveVersion();
            }
         });

         updateComponentVersion();
         panel.add(componentVersionField);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_CATEGORY_LABEL.toString()));
      {
         // updateCategories and updateComponentCategory run before addComboBoxListeners. Filling
         // and selecting the initial value therefore does not trigger saveCategory.
         componentCategoryComboBox = new JComboBox();
         componentCategoryComboBox.setEditable(true);
         componentCategoryComboBox.setName("category");
         updateCategories();
         updateComponentCategory();
         addComboBoxListeners(componentCategoryComboBox, new Runnable() {
            @Override
            public void run() {
               saveCategory();
            }
         });
         panel.add(componentCategoryComboBox);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_DESCRIPTION_LABEL.toString()));
      {
         // Set up description field
         componentDescriptionField = new JTextField(25);
         componentDescriptionField.setName("description");
         addTextFieldListeners(componentDescriptionField, new Runnable() {
            @Override
            public void run() {
               saveDescription();
            }
         });

         updateComponentDescription();
         panel.add(componentDescriptionField);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_AUTHOR_LABEL.toString()));
      {
         // Set up author field
         componentAuthorField = new JTextField(25);
         componentAuthorField.setName("author");
         addTextFieldListeners(componentAuthorField, new Runnable() {
            @Override
            public void run() {
               saveAuthor();
            }
         });

         updateComponentAuthor();
         panel.add(componentAuthorField);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_ICON_LABEL.toString()));
      {
         // Set up icon field
         componentIconPathField = new JTextField(25);
         componentIconPathField.setName("icon");
         addTextFieldListeners(componentIconPathField, new Runnable() {
            @Override
            public void run() {
               saveIconPath();
            }
         });

         updateComponentIconPath();
         panel.add(componentIconPathField);
      }

      panel.add(new JLabel(EditorStrings.COMPONENT_URL_LABEL.toString()));
      {
         // Set up url field
         componentUrlField = new JTextField(35);
         componentUrlField.setName("url");
         addTextFieldListeners(componentUrlField, new Runnable() {
            @Override
            public void run() {
               saveUrl();
            }
         });

         updateComponentUrl();
         panel.add(componentUrlField);
      }

      panel.add(new JLabel(EditorStrings.HDL_PARAMETERS_LABEL.toString()), "gaptop 15");
      // Filled by updateParameterTable: here with the parameters of the model already set, later
      // from setModel or a "parameters" change.
      hdlParameters = new ArrayList<ParameterDescriptor>();
      parameterTable = new ParameterTable(hdlParameters, this);
      updateParameterTable();
      parameterTable.setName("parameter_table");
      parameterTable.setEmptyTableMessage(EditorStrings.EMPTY_HDL_PARAMETERS_MESSAGE.toString());
      JScrollPane parameterScrollPane = new JScrollPane(parameterTable);
      {
         // The width comes from the table's preferred size. The height shows seven rows plus 2
         // pixels, e.g. row height 16 gives 114.
         Dimension size = parameterTable.getPreferredSize();
         size.height = parameterTable.getRowHeight() * 7 + 2;
         parameterScrollPane.setPreferredSize(size);
      }
      parameterScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      panel.add(parameterScrollPane, "gaptop 15");
      addHdlParameterAction = new AddHdlParameterAction(this);
      // Gets the table so it can act on its rows. The add action needs only this tool, and
      // updateAddHdlParameterAction refreshes its enabled state.
      RemoveHdlParameterAction removeHdlParameterAction = new RemoveHdlParameterAction(this, parameterTable);
      panel.add(new JButton(addHdlParameterAction), "skip,split 2,growx 0");
      panel.add(new JButton(removeHdlParameterAction), "growx 0");

      PreviewUiAction previewUiAction = new PreviewUiAction(this);
      panel.add(new JButton(previewUiAction), "gaptop 15,skip,growx 0");

      return panel;
   }

   /**
    * Return and focus loss both run the save. Pressing Return and then leaving the field calls it
    * twice. The save methods compare with the model first, so the second call creates no edit.
    */
   private void addTextFieldListeners(JTextField field, final Runnable runnable) {
      // Execute the runnable on Return
      field.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            runnable.run();
         }
      });
      // Execute the runnable when the focus is lost
      addFocusListener(field, runnable);
   }

   private void addComboBoxListeners(JComboBox field, final Runnable runnable) {
      // Execute the runnable when the selection changes
      field.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            runnable.run();
         }
      });
      // Execute the runnable when the focus is lost
      addFocusListener(field, runnable);
   }

   private void addFocusListener(JComponent field, final Runnable runnable) {
      // Execute the runnable when the focus is lost
      field.addFocusListener(new FocusListener() {
         @Override
         public void focusGained(FocusEvent e) {
         }

         @Override
         public void focusLost(FocusEvent e) {
            runnable.run();
         }
      });
   }

   /** 
    * Save the component name to the model by creating an undo edit.
    */
   protected void saveName() {
      String text = componentNameField.getText().trim();
      if (text.length() == 0) {
         // Blank input is ignored and the field is not reset. It keeps showing the blank text
         // until the next model update.
         return;   // Name must be set, so don't change it
      }

      // The sanitized name is what gets compared and stored. A typed name that sanitizes to the
      // current name creates no edit.
      text = ComponentEditorUtils.getSafeComponentName(text);

      String oldName = getModel().getHdlProfile().getName();
      if (!text.equals(oldName)) {
         SetComponentNameEdit edit = new SetComponentNameEdit(getModel().getHdlProfile(), text, getModel().isNewComponent());
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component display name to the model by creating an undo edit.
    */
   protected void saveDisplayName() {
      String text = componentDisplayNameField.getText().trim();

      String oldName = getModel().getHdlProfile().getDisplayName();
      if (!text.equals(oldName)) {
         SetComponentDisplayNameEdit edit = new SetComponentDisplayNameEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component version to the model by creating an undo edit.
    */
   protected void saveVersion() {
      String text = componentVersionField.getText().trim();
      if (text.length() == 0) {
         return;   // Version must be set, so don't change it
      }

      // Compared in the same short-string form that updateComponentVersion displays.
      String oldVersion = getModel().getHdlProfile().getVersion().getShortString();
      if (!text.equals(oldVersion)) {
         SetComponentVersionEdit edit = new SetComponentVersionEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component author to the model by creating an undo edit.
    */
   protected void saveAuthor() {
      String text = componentAuthorField.getText().trim();

      String oldAuthor = getModel().getHdlProfile().getAuthorship();
      // A missing stored value counts as "". Leaving the field empty then creates no edit.
      if (oldAuthor == null) {
         oldAuthor = "";
      }

      if (!text.equals(oldAuthor)) {
         SetComponentAuthorEdit edit = new SetComponentAuthorEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component icon path to the model by creating an undo edit.
    */
   protected void saveIconPath() {
      String text = componentIconPathField.getText().trim();

      String oldIconPath = getModel().getHdlProfile().getIconPath();
      // A missing stored value counts as "". Leaving the field empty then creates no edit.
      if (oldIconPath == null) {
         oldIconPath = "";
      }

      if (!text.equals(oldIconPath)) {
         SetComponentIconEdit edit = new SetComponentIconEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component url path to the model by creating an undo edit.
    */
   protected void saveUrl() {
      String text = componentUrlField.getText().trim();

      String oldUrl = getModel().getHdlProfile().getDocumentUrl(IElementClassDocumentationInfo.IDocumentUrl.EDocType.DATASHEET);
      // A missing stored URL counts as "". Only the DATASHEET document URL is read and written
      // here.
      if (oldUrl == null) {
         oldUrl = "";
      }

      if (!text.equals(oldUrl)) {
         SetComponentUrlEdit edit = new SetComponentUrlEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component description to the model by creating an undo edit.
    */
   protected void saveDescription() {
      String text = componentDescriptionField.getText().trim();

      String oldDescription = getModel().getHdlProfile().getDescription();
      if (!text.equals(oldDescription)) {
         SetComponentDescriptionEdit edit = new SetComponentDescriptionEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Save the component category to the model by creating an undo edit.
    */
   protected void saveCategory() {
      Object item = componentCategoryComboBox.getSelectedItem();
      // A null or non-String selection is treated as blank and ignored.
      String text = item instanceof String ? ((String) item).trim() : "";
      if (text.length() == 0) {
         return;   // Category must be set, so don't change it
      }

      // Compared with the text shown, which joins getCategories().
      String oldCategory = AltString.join(getModel().getHdlProfile().getCategories(), ", ");
      if (!text.equals(oldCategory)) {
         SetComponentCategoryEdit edit = new SetComponentCategoryEdit(getModel().getHdlProfile(), text);
         executeUndoableEdit(edit);
      }
   }

   /** 
    * Rebuild the list of already existing component categories. 
    */
   protected void rebuildComponentCategoriesList() {
      // Load the categories on a background thread, then update the combo box on the event thread.
      Runnable r = new Runnable() {
         public void run() {
            final List<String> categories = ComponentEditorUtils.getComponentCategories(getModel().getLibrary());
            EventQueue.invokeLater(new Runnable() {
                                      public void run() {
                                         componentCategories = categories;
                                         updateCategories();
                                      }
                                   });

         }
      };

      Thread t = new Thread(r, "Update Component Categories");
      t.start();
   }

   /**
    * Saves the current selection and restores it after refilling, so the value the user typed or
    * picked survives the list being replaced. While the list is empty, the selection may be null;
    * saveCategory ignores any non-String or blank selection, so that moment writes nothing to the
    * model.
    */
   protected void updateCategories() {
      if (componentCategoryComboBox == null || componentCategories == null) {
         return;
      }

      Object selectedItem = componentCategoryComboBox.getSelectedItem();

      componentCategoryComboBox.removeAllItems();
      for (String category : componentCategories) {
         componentCategoryComboBox.addItem(category);
      }

      componentCategoryComboBox.setSelectedItem(selectedItem);

   }

}
