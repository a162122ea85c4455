/*
 * Editor tool that builds the signals panel: a collapsible help text, a column table of the ports
 * of the model's HDL profile, and add/remove signal buttons. setModel may run before getComponent,
 * so the table model and actions start out null and each refresh path checks for them. A listener
 * on the component model follows HDL profile replacements, and a listener on each profile rebuilds
 * the table and refreshes the actions on any change. Clicking a column header runs a sort that is
 * executed as an undoable edit, with the direction alternating on each click.
 */
package com.torrazo.componenteditor.tools.signals;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.components.GripColumnInfo;
import com.torrazo.componenteditor.edits.SortPortsByDirectionEdit;
import com.torrazo.componenteditor.edits.SortPortsByInterfaceEdit;
import com.torrazo.componenteditor.edits.SortPortsByNameEdit;
import com.torrazo.componenteditor.edits.SortPortsBySignalTypeEdit;
import com.torrazo.componenteditor.edits.SortPortsByWidthEdit;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.ui.app.base.AbstractEditorTool;
import com.torrazo.ui.components.ExpandAndCollapsePanel;
import com.torrazo.ui.components.MultipleSelectionListSelectionModel;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.TableColumnInfo;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SignalsTool extends AbstractEditorTool<ComponentModel>
{
	/**
	 * Created in getComponent; it stays null until then, which is why the refresh methods check
	 * it.
	 */
	private PortTableModel model;
	/**
	 * Both actions are created together in getComponent, so updateActions checks only this one.
	 */
	private AddSignalAction addSignalAction;
	private RemoveSignalAction removeSignalAction;

	public SignalsTool()
	{
		super(EditorStrings.SIGNALS_TOOL_NAME.toString());
	}

	@Override
	public void setModel(ComponentModel model)
	{
		// Called first so that getModel() returns the new model in the steps that follow.
		super.setModel(model);
		setPortTableModelHdlProfile(getModel().getHdlProfile());
		registerChangeListeners();
	}

	/**
	 * Points the port table model, if it exists yet, at the given HDL profile and refreshes the
	 * actions.
	 */
	void setPortTableModelHdlProfile(LiveModuleClass hdlProfile)
	{
		// Before getComponent has run, nothing happens here; getComponent later builds the table
		// directly from getModel().getHdlProfile().
		if (model != null)
		{
			model.setModel(hdlProfile);
			updateActions();
		}
	}

	private void registerChangeListeners()
	{
		// Register per HDL profile change listeners as the HDL profiles come and go
		getModel().addChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only the HDL_PROFILE property is acted on; changes to any other property are
				// ignored here.
				if (evt.getPropertyName().equals(ComponentModel.HDL_PROFILE))
				{
					setPortTableModelHdlProfile(getModel().getHdlProfile());
					// The new profile object needs its own listener, because the listener added
					// earlier is attached to the previous profile object.
					registerHdlProfileChangeListeners();
				}
			}
		});
		// This covers the profile present when setModel runs. getHdlProfile() is dereferenced
		// here, so the model must already have a profile at that point.
		registerHdlProfileChangeListeners();
	}

	/**
	 * Per HDL profile change listeners need to be called whenever we get a new HDL profile.
	 */
	void registerHdlProfileChangeListeners()
	{
		// The listener reacts to every property change of the profile and does not look at the
		// property name.
		getModel().getHdlProfile().addChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Any change to the profile rebuilds the table and refreshes the actions
				requestSignalTableRefresh();
				updateActions();
			}
		});
	}
	
	protected void updateActions()
	{
		// The actions are created in getComponent; a change before that has none to refresh.
		if (addSignalAction == null)
			return;
		addSignalAction.updateEnabled();
		removeSignalAction.updateEnabled();
	}

	protected void requestSignalTableRefresh()
	{
		if (model == null)
			return;
		model.rebuildTablePlease();
	}

	@Override
	public JComponent getComponent()
	{
		// The layout has a single column that fills the panel, with help at the top, a table that
		// grows, and buttons at the bottom.
		JPanel panel = new JPanel(new MigLayout("wrap 1,fill"));
		JPanel helpPanel = new ExpandAndCollapsePanel(EditorStrings.HELP_SIGNALS_TITLE.toString(), true);
		JLabel label = new JLabel(EditorStrings.HELP_SIGNALS.toString());
		helpPanel.add(label);
		panel.add(helpPanel, "north");

		// This wrangler is kept in a variable because it needs the table, which only exists later
		// and is passed in by setTable.
		InterfaceColumnDataWrangler icdw = new InterfaceColumnDataWrangler(this);
		
		// Set up the table information
		List<TableColumnInfo<LiveModuleClass, IPort>> columnInfos = new ArrayList<TableColumnInfo<LiveModuleClass, IPort>>();
		
		// The columns, in display order, are grip, name, interface, role, width and direction,
		// with preferred widths 150, 250, 150, 50 and 75 after the grip. Each column's header
		// click runs the matching sort.
		columnInfos.add(new GripColumnInfo());
		TableColumnInfo<LiveModuleClass, IPort> info = new TableColumnInfo<LiveModuleClass, IPort>("name", EditorStrings.NAME_COLUMN_TITLE.toString(), 150, true, null, new NameColumnDataWrangler(this));
		info.setColumnClickAction(getSortByNameRunnable());
		columnInfos.add(info);
		info = new TableColumnInfo<LiveModuleClass, IPort>("interface", EditorStrings.INTERFACE_COLUMN_TITLE.toString(), 250, true, new InterfaceColumnUiWrangler(), icdw);
		info.setColumnClickAction(getSortByInterfaceRunnable());
		columnInfos.add(info);
		info = new TableColumnInfo<LiveModuleClass, IPort>("role", EditorStrings.SIGNAL_TYPE_COLUMN_TITLE.toString(), 150, true, new SignalTypeColumnUiWrangler(), new SignalTypeColumnDataWrangler(this));
		info.setColumnClickAction(getSortBySignalTypeRunnable());
		columnInfos.add(info);
		info = new TableColumnInfo<LiveModuleClass, IPort>("width", EditorStrings.WIDTH_COLUMN_TITLE.toString(), 50, true, null, new WidthColumnDataWrangler(this));
		info.setColumnClickAction(getSortByWidthRunnable());
		columnInfos.add(info);
		info = new TableColumnInfo<LiveModuleClass, IPort>("direction", EditorStrings.DIRECTION_COLUMN_TITLE.toString(), 75, true, new DirectionColumnUiWrangler(), new DirectionColumnDataWrangler(this));
		info.setColumnClickAction(getSortByDirectionRunnable());
		columnInfos.add(info);

		// From here on, the null checks in setPortTableModelHdlProfile and
		// requestSignalTableRefresh pass. Each call to getComponent replaces the table model and
		// the actions.
		model = new PortTableModel(getModel().getHdlProfile(), columnInfos);
		ColumnTable<LiveModuleClass, IPort> table = new ColumnTable<LiveModuleClass, IPort>(model);
		table.setEmptyTableMessage(EditorStrings.EMPTY_SIGNAL_TABLE_MESSAGE.toString());

		icdw.setTable(table);

		table.setSelectionModel(new MultipleSelectionListSelectionModel());
		JScrollPane pane = new JScrollPane(table);

		panel.add(pane, "growx,growy");

		JPanel buttonPanel = new JPanel(new FlowLayout());

		// The actions are built after the table because each one takes the table; once they exist,
		// updateActions no longer returns early.
		addSignalAction = new AddSignalAction(this, table);
		JButton addSignalButton = new JButton(addSignalAction);
		removeSignalAction = new RemoveSignalAction(this, table);
		JButton removeSignalButton = new JButton(removeSignalAction);

		buttonPanel.add(addSignalButton);
		buttonPanel.add(removeSignalButton);
		panel.add(buttonPanel, "south");

		return panel;
	}

	/**
	 * Each runnable keeps its own toggle. The first click sorts with false, the next with true,
	 * and so on, and the edit is built against the profile current at click time.
	 */
	private Runnable getSortByNameRunnable()
	{
		return new Runnable()
		{
			boolean sortAscending = false;

			public void run()
			{
				SortPortsByNameEdit edit = new SortPortsByNameEdit(getModel().getHdlProfile(), sortAscending);
				// Because the sort runs through the tool's undoable-edit executor, it can be
				// undone like any other edit.
				SignalsTool.this.executeUndoableEdit(edit);
				sortAscending = !sortAscending;
			}
		};
	}

	private Runnable getSortByInterfaceRunnable()
	{
		return new Runnable()
		{
			boolean sortAscending = false;

			public void run()
			{
				SortPortsByInterfaceEdit edit = new SortPortsByInterfaceEdit(getModel().getHdlProfile(), sortAscending);
				SignalsTool.this.executeUndoableEdit(edit);
				sortAscending = !sortAscending;
			}
		};
	}

	private Runnable getSortBySignalTypeRunnable()
	{
		return new Runnable()
		{
			boolean sortAscending = false;

			public void run()
			{
				SortPortsBySignalTypeEdit edit = new SortPortsBySignalTypeEdit(getModel().getHdlProfile(), sortAscending);
				SignalsTool.this.executeUndoableEdit(edit);
				sortAscending = !sortAscending;
			}
		};
	}

	private Runnable getSortByWidthRunnable()
	{
		return new Runnable()
		{
			boolean sortAscending = false;

			public void run()
			{
				SortPortsByWidthEdit edit = new SortPortsByWidthEdit(getModel().getHdlProfile(), sortAscending);
				SignalsTool.this.executeUndoableEdit(edit);
				sortAscending = !sortAscending;
			}
		};
	}

	private Runnable getSortByDirectionRunnable()
	{
		return new Runnable()
		{
			boolean sortAscending = false;

			public void run()
			{
				SortPortsByDirectionEdit edit = new SortPortsByDirectionEdit(getModel().getHdlProfile(), sortAscending);
				SignalsTool.this.executeUndoableEdit(edit);
				sortAscending = !sortAscending;
			}
		};
	}
}
