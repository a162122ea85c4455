/*
 * Shows each connection point of the model's HDL profile as a collapsible panel with a name field,
 * a type combo, association combos and an element editor, and turns user changes into undoable
 * edits. getComponent must run before rebuildUi, because it creates the box that rebuildUi empties
 * and fills. setModel and connection-point changes schedule rebuildUi on the event thread.
 * rebuildUi reuses the panels kept in lastPanelMap for points still present and calls
 * editingFinished on the editors of dropped points. Port changes only refresh the existing editors
 * and the remove action's enabled state.
 */
package com.torrazo.componenteditor.tools.interfaces;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.edits.SetInterfaceAssociation;
import com.torrazo.componenteditor.edits.SetInterfaceNameEdit;
import com.torrazo.componenteditor.edits.SetInterfaceTypeEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.componenteditor.tools.HdlProfileTool;
import com.torrazo.componenteditor.util.ComponentEditorUtils;
import com.torrazo.componenteditor.util.ConnectionKitUtils;
import com.torrazo.entityinterfaces.IConnectionKit;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.ui.components.ExpandAndCollapsePanel;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

public class InterfacesTool extends HdlProfileTool {

    /**
     * Set only by getComponent and refilled by every rebuildUi, which fails if it is still null.
     */
    JPanel box;
    /**
     * Stays null until getComponent runs, so the listeners and rebuildUi check it before use.
     */
    RemoveEmptyInterfacesAction removeEmptyAction;
    /**
     * One shared task, so every trigger queues the same full rebuild on the event thread.
     */
    Runnable rebuildUiRunnable = new Runnable() {
        public void run() {
            rebuildUi();
        }
    };
    
    /**
     * Holds the connection-point-to-UI map from the last rebuild, so a point that is still present
     * keeps its panel, field contents and editor across rebuilds.
     */
    private Map<IMutableConnectionPoint, InterfaceUi> lastPanelMap = new HashMap<IMutableConnectionPoint, InterfaceUi>();

    public InterfacesTool() {
        super(EditorStrings.INTERFACES_TOOL_NAME.toString());
    }
    
    @Override
    public void setModel(ComponentModel model) {
    	super.setModel(model);
    	// Emptying the map makes the next rebuild build fresh panels for every point of the new
    	// model.
    	lastPanelMap.clear();
    	// The rebuild is deferred to the event queue so that it runs on the Swing thread after the
    	// model is in place.
    	EventQueue.invokeLater(rebuildUiRunnable);
    }
    
    @Override
    protected void registerHdlProfileChangeListener() {
        // The two property names are checked independently. "connectionPoints" triggers a full
        // rebuild, while "ports" only refreshes the existing UI.
        getModel().getHdlProfile().addChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(LiveModuleClass.Change.connectionPoints.name())) {
                    // hdl-changed model - rebuild the UI
                    EventQueue.invokeLater(rebuildUiRunnable);
                }
                if (evt.getPropertyName().equals("ports")) {
                    // port changes - just refresh all GUIs
                	if(removeEmptyAction==null) return;
                    // These are two separate queued tasks, and they run in the order they were
                    // posted.
                    EventQueue.invokeLater(new Runnable() {
						public void run() {
							removeEmptyAction.updateEnabled();
						}
                    });
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            refreshInterfaceEditors();
                        }
                    });
                }
            }            
        });
    }
    
    /**
     * Just refresh the interface editor components
     */
    void refreshInterfaceEditors() {
    	// Only editors that are BasicElementEditor instances can be refreshed; any other editor,
    	// or a null one, is skipped.
    	for(InterfaceUi ui : lastPanelMap.values()) {
    		IBasicElementEditor editor = ui.editor;
    		if(editor instanceof BasicElementEditor) {
    			BasicElementEditor bee = (BasicElementEditor) editor;
    			bee.refreshEditor();
    		}
    	}
    }

    /**
     * Rip through the list of interfaces, displaying what we have right now
     */
    protected void rebuildUi() {                
        // The list of element classes is fetched once per rebuild and used as the base type list
        // for every new panel.
        List<IElementClass<IMutableConnectionPoint>> ecs = ConnectionKitUtils.getConnectionPointElementClasses(getModel().getLibrary());
        Map<IMutableConnectionPoint, InterfaceUi> panelMap = new HashMap<IMutableConnectionPoint, InterfaceUi>();
        // The box is emptied and refilled in profile order, so reused panels move to match a
        // reordered list.
        box.removeAll();
        List<IMutableConnectionPoint> cps = getModel().getHdlProfile().getConnectionPoints();        
        for (int i = 0; i < cps.size(); i++) {
            IMutableConnectionPoint cp = cps.get(i);
            String ecDisplayName = cp.getElementClass().getDisplayName();
            // The title holds the name, type, 1-based position and count, e.g. "2 of 3" for index
            // 1 of three interfaces. A new panel is built with it; a reused panel is given it.
            String title = MessageFormat.format(EditorStrings.INTERFACE_SECTION_FORMAT.toString(), cp.getName(), ecDisplayName, i + 1, cps.size());
            // find the corresponding component in the last world of panels
            InterfaceUi comp = lastPanelMap.get(cp);
            // A point with no panel from the last rebuild gets a new UI; an existing panel only
            // has its title updated, because its position or the count may have changed.
            if (comp == null) {
            	// The list is copied so that adding the conduit-start class affects only this
            	// point's combo and not the shared base list.
            	List<IElementClass<IMutableConnectionPoint>> tweakedEcs = new ArrayList<IElementClass<IMutableConnectionPoint>>(ecs);
            	// Only for conduit_start points is the conduit kit's class added; if the kit or
            	// class is missing, the list stays unchanged.
            	if(cp.getElementClass().getName().equals("conduit_start")) {
            		IElementClass<IMutableConnectionPoint> ec = getConduitStartElementClass();
            		if(ec != null)
            			tweakedEcs.add(ec);
            	}
                InterfaceUi ui = createUiForInterface(cp, tweakedEcs);
                ui.panel = new ExpandAndCollapsePanel(ui.comp, title, false);
                comp = ui;
            } else {
                comp.panel.setTitle(title);
            }
            // Points are entered into the new map in order, and a point that appears twice keeps
            // only its last entry.
            panelMap.put(cp, comp);
            box.add(comp.panel);
        }
        // find any panels that are being removed (and notify them), and then repace them
        Collection<InterfaceUi> currentUis = panelMap.values();
        // InterfaceUi does not override equals, so contains compares identity. Any UI from the
        // last rebuild that was not reused belongs to a dropped point, and its editor is told that
        // editing finished.
        for (InterfaceUi ui : lastPanelMap.values()) {
            if (!currentUis.contains(ui)) {
                if(ui != null)
                	if(ui.editor != null)
                		ui.editor.editingFinished();
            }
        }
        // The map is replaced so that the next rebuild compares against this one.
        lastPanelMap = panelMap;
        // The refilled box is laid out again.
        box.revalidate();
        box.repaint();
        // The number of empty interfaces can change with the point list, so the button's state is
        // recomputed here.
        if(removeEmptyAction != null)
        	removeEmptyAction.updateEnabled();
    }

/**
 * Get the conduit start element class from the connection kits in the library
 */
	private IElementClass<IMutableConnectionPoint> getConduitStartElementClass() {
		// Returns null when the library has no kit map or no "conduit" kit. Otherwise it returns
		// whatever that kit's getConnectionPoint(true) gives, which may itself be null.
		Map<String,IConnectionKit> map = ConnectionKitUtils.getConnectionKits(getModel().getLibrary());
		if(map==null) return null;
		IConnectionKit kit = map.get("conduit");
		if(kit==null) return null;
		IElementClass<IMutableConnectionPoint> ec = kit.getConnectionPoint(true);
		return ec;
	}
    
    /**
     * Bundles a point's content component, its editor (which may be null), and the collapsible
     * panel, which rebuildUi sets after construction.
     */
    private class InterfaceUi {
        ExpandAndCollapsePanel panel;
        JComponent comp;
        IBasicElementEditor editor;
        
        InterfaceUi(JComponent comp, IBasicElementEditor editor) {
            this.comp = comp;
            this.editor = editor;
        }
    }

    /**
     * Build a component to represent the interface - name, type and element fields
     */
    @SuppressWarnings("serial")
    private InterfaceUi createUiForInterface(final IMutableConnectionPoint cp, List<IElementClass<IMutableConnectionPoint>> ecs) {    	
        // Lays out a two-column form: labels aligned right, and fields aligned left and stretched.
        JPanel cpInfoPanel = new JPanel(new MigLayout("wrap 2,left", "[right][left,fill]"));                
        cpInfoPanel.add(new JLabel(EditorStrings.INTERFACE_NAME_FIELD_LABEL.toString()));        
        final JTextField field = new JTextField(25);
        // The name is committed both on Enter and on focus loss. A second commit of the same text
        // makes no new edit, because the first commit already renamed the point or reset the
        // field.
        field.addFocusListener(new FocusAdapter() {
        	@Override
        	public void focusLost(FocusEvent e) {
        		saveInterfaceName(cp, field);
        	}
        });
        field.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
	    		saveInterfaceName(cp, field);
			}
		});        
        cpInfoPanel.add(field);
        // The text is filled in after the listeners are attached. JTextField.setText fires no
        // action event, so filling it makes no edit.
        field.setText(cp.getName());
        
        cpInfoPanel.add(new JLabel(EditorStrings.INTERFACE_TYPE_FIELD_LABEL.toString()));
        final JComboBox typeComboBox = new JComboBox(new Vector<IElementClass<IMutableConnectionPoint>>(ecs));
        // The renderer shows each element class's display name rather than its toString form.
        typeComboBox.setRenderer(new DefaultListCellRenderer() {            
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof IElementClass<?>) {
                    value = ((IElementClass<?>) value).getDisplayName();
                }                
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        cpInfoPanel.add(typeComboBox);
        // The current type is matched by name, and the first match is selected.
        for (int i = 0; i < typeComboBox.getItemCount(); i++) {
            Object o = typeComboBox.getItemAt(i);
            if (o instanceof IElementClass<?> && cp.getElementClass().getName().equals(((IElementClass<?>) o).getName())) {
                typeComboBox.setSelectedIndex(i);
                break;
            }
        }
        
        // The listener is attached after the initial selection, so filling the combo does not call
        // changeType.
        typeComboBox.addActionListener(new ActionListener() {            
            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e) {
                IElementClass<IMutableConnectionPoint> ec = (IElementClass<IMutableConnectionPoint>) typeComboBox.getSelectedItem();
                changeType(cp,ec);
            }
        });
       
        
        // add in the association combo boxes
        List<String> types = ComponentEditorUtils.getAssociationTypes(cp);
        // Each association type reported for this point gets its own label and combo. The label is
        // built from the type's display name.
        for(final String type : types) {
	        String label = MessageFormat.format(EditorStrings.ASSOCIATED_INTERFACE_FORMAT.toString(), ComponentEditorUtils.getAssociationDisplayName(type));
			cpInfoPanel.add(new JLabel(label));
	        final JComboBox associationCombo = new JComboBox();
	        // Up to 25 entries show in the open list before it scrolls.
	        associationCombo.setMaximumRowCount(25);	       
	        cpInfoPanel.add(associationCombo);
	        associationCombo.setRenderer(new DefaultListCellRenderer() {
	            @Override
	            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// The null entry is drawn as the no-interface text in italics, and connection
					// points are drawn by their names.
					boolean useItalics = false;
					if(value==null) {
						value = EditorStrings.NO_INTERFACE.toString();
						useItalics = true;
					}
					if(value instanceof IConnectionPoint) {
						value = ((IConnectionPoint) value).getName();
					}
	                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if(useItalics) {
						comp.setFont( comp.getFont().deriveFont(Font.ITALIC));
					}
					return comp;
	            }
	        });
	        
	        // Added before the items are filled in and selected below, so that the initial
	        // selection also passes through setAssociation, which makes no edit of it.
	        associationCombo.addActionListener(new ActionListener() {            
	            public void actionPerformed(ActionEvent e) {
	            	IConnectionPoint associated = (IConnectionPoint) associationCombo.getSelectedItem();
	            	setAssociation(cp, type, associated);
	            }
	        });
	        // The profile listener is registered before the first fill, so later profile changes
	        // also update this combo.
	        registerAssociationComboListener(cp, associationCombo, type);
	        updateAssociationCombo(cp, associationCombo, type);
        }
        
        // The form is not added to this panel directly. It goes to getEditor, and this panel holds
        // only the editor's component, so it stays empty when there is no editor or the editor has
        // no component.
        JPanel panel = new JPanel(new MigLayout("nogrid,flowy,fill", "[fill]"));
        IBasicElementEditor editor = ComponentEditorUtils.getEditor(cp, cpInfoPanel);
        if (editor != null) {
            JComponent comp = editor.getComponent();
            if (comp != null){
                panel.add(comp);
            }
        }
        
        // The panel field is left null here; rebuildUi wraps comp in the collapsible panel.
        return new InterfaceUi(panel, editor);
    }

	/**
	 * Add a listener for the combo box for associating connection points
	 */
	private void registerAssociationComboListener(final IMutableConnectionPoint cp, final JComboBox associationCombo, final String type) {
        final PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The list follows the interfaces, and the selection the association that an
                // edit, or its undo, sets on the connection point.
                if (evt.getPropertyName().equals(LiveModuleClass.Change.connectionPoints.name())
                        || evt.getPropertyName().equals(LiveModuleClass.Change.interfaceProperties.name())) {
                    updateAssociationCombo(cp, associationCombo, type);
                }
            }
        };
        // register now, then add or remove the listener as the combo box is added to or
        // removed from its containers (ignoring changes coming from a tabbed pane)
        getModel().getHdlProfile().addChangeListener(listener);
        // Registration follows the combo's place in the component tree. Events whose ancestor
        // parent is a JTabbedPane are skipped, so switching tabs leaves the listener attached.
        associationCombo.addAncestorListener(new AncestorListener() {            
            public void ancestorRemoved(AncestorEvent event) {
                // When rebuildUi empties the box, even a reused panel's combo is detached here. It
                // is attached again when the panel is added back.
                if (!(event.getAncestorParent() instanceof JTabbedPane)) {
                    getModel().getHdlProfile().removeChangeListener(listener);
                }
            }            
            public void ancestorMoved(AncestorEvent event) {
            }            
            public void ancestorAdded(AncestorEvent event) {
                if (!(event.getAncestorParent() instanceof JTabbedPane)) {
                    // removed first, so that the registration above is not doubled
                    getModel().getHdlProfile().removeChangeListener(listener);
                    getModel().getHdlProfile().addChangeListener(listener);
                    // the changes made while the combo box was hidden were not heard
                    updateAssociationCombo(cp, associationCombo, type);
                }
            }
        });
	}

	/**
	 * Brings the combo box's list and selection up to date with the profile. Selecting the point
	 * that is associated passes through setAssociation, which makes no edit of it.
	 */
	private void updateAssociationCombo(IMutableConnectionPoint cp, JComboBox associationCombo, String type) {
        // The item list is rebuilt first, because the point to select must already be one of the
        // items.
        addComboBoxSettings(associationCombo, type);
        // Only the first associated point is shown, even when several are associated.
        List<IConnectionPoint> list = ComponentEditorUtils.getAssociatedConnectionPoints(cp, type);
        if(list.size()>0) {
        	associationCombo.setSelectedItem(list.get(0));
        } else {
        	// Selecting null shows the no-association entry.
        	associationCombo.setSelectedItem(null);
        }
	}

	void addComboBoxSettings(JComboBox associationCombo, String type) {
    	// compute what the list should be
		List<IMutableConnectionPoint> oldItems = new ArrayList<IMutableConnectionPoint>();
    	// The cast expects every existing item to be null or an IMutableConnectionPoint, which
    	// holds because only this method fills the model.
    	for(int i=0; i<associationCombo.getItemCount(); i++) {
    		oldItems.add((IMutableConnectionPoint) associationCombo.getItemAt(i));
    	}
    	List<IMutableConnectionPoint> newItems = new ArrayList<IMutableConnectionPoint>();
    	// Index 0 always holds null, meaning no association.
    	newItems.add(null); // no association
    	List<IMutableConnectionPoint> points = ComponentEditorUtils.getConnectionPoints(getModel().getHdlProfile(), type);
    	for(IMutableConnectionPoint point : points) {
    		newItems.add(point);
    	}
    	// List.equals compares items in order and treats null as equal to null. For example, an
    	// old list [null, a, b] and a new list [null, a, b] return early, while a new list [null,
    	// b, a] replaces the model.
    	if(oldItems.equals(newItems)) return;
    	
    	// A new model has no selection and, unlike removing the items, fires no action that would
    	// clear the association. Callers set the selection again afterwards.
    	associationCombo.setModel(new DefaultComboBoxModel(newItems.toArray()));

	}    

	protected void setAssociation(IMutableConnectionPoint cp, String type, IConnectionPoint associatedCp) {
    	List<IConnectionPoint> associated = ComponentEditorUtils.getAssociatedConnectionPoints(cp, type);
		// Already associated, or none asked for where there is none, means no edit, which stops
		// repeated combo events (and the initial selection) from creating edits.
		if(associated.contains(associatedCp) || (associatedCp == null && associated.isEmpty())) return;
		// Reached only when the selection differs from the current associations, including null
		// when an association exists, which clears it.
		SetInterfaceAssociation edit = new SetInterfaceAssociation(getModel().getHdlProfile(), cp, type, associatedCp);
		executeUndoableEdit(edit);
	}
	
	protected void changeType(IConnectionPoint cp, IElementClass<IMutableConnectionPoint> ec) {
		// The classes are compared by identity, so reselecting the same class object makes no
		// edit.
		if(cp.getElementClass()==ec) return;
		// The edit identifies the point by its current name.
		SetInterfaceTypeEdit edit = new SetInterfaceTypeEdit(getModel().getHdlProfile(), cp.getName(), ec);
		executeUndoableEdit(edit);
	}
	
	protected void saveInterfaceName(IConnectionPoint cp, JTextField field) {
    	String name = field.getText();
    	List<String> names = ComponentEditorUtils.getConnectionPointNames(getModel().getHdlProfile());
    	// An empty name, or a name already in the profile's list of names, restores the field to
    	// the point's current name and makes no edit.
    	if(name==null || name.length()==0 || names.contains(name)) {
    		field.setText(cp.getName());
    		return;
    	}
    	if(name.equals(cp.getName())) return; // unchanged
		// The edit records both the old and the new name, so the point can be found under either.
		SetInterfaceNameEdit edit = new SetInterfaceNameEdit(getModel().getHdlProfile(), cp.getName(), name);
		executeUndoableEdit(edit);
	}



	@Override
    public JComponent getComponent() {
        // Each call builds a fresh component and replaces box and removeEmptyAction, so rebuildUi
        // and the listeners use whichever was built last.
        JPanel panel = new JPanel(new MigLayout("fill,wrap 1"));
        JPanel helpPanel = new ExpandAndCollapsePanel(EditorStrings.HELP_INTERFACES_TITLE.toString(), true);
        JLabel label = new JLabel(EditorStrings.HELP_INTERFACES.toString());
        helpPanel.add(label);
        panel.add(helpPanel, "north");
        // The box stacks the interface panels vertically from the top left, and each panel fills
        // the column width.
        box = new JPanel(new MigLayout("nogrid,left,flowy,top,alignx leading", "[fill]"));
        box.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        JScrollPane pane = new JScrollPane(box);
    	// Each scroll-arrow or wheel step moves the view by 50 pixels.
    	pane.getVerticalScrollBar().setUnitIncrement(50);
        panel.add(pane, "growx,growy");
        JPanel buttonPanel = new JPanel();
        // now add a button to add a new interface to the bottom
        AddInterfaceAction addInterfaceAction = new AddInterfaceAction(this);
        buttonPanel.add(new JButton(addInterfaceAction));
        // The action's constructor computes its enabled state right away from the current profile.
        removeEmptyAction  = new RemoveEmptyInterfacesAction(this);
        buttonPanel.add(new JButton(removeEmptyAction));
        panel.add(buttonPanel, "south");
        return panel;
    }
}
