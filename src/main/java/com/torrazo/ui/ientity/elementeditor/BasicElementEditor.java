package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopclibrary.conan.ConnectionPoint;
import com.torrazo.sopcmodel.components.tclmodule.LiveModule;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A generic editor for the parameters of an element: the interface properties of a
 * {@link ConnectionPoint} or the HDL parameters of a {@link LiveModule}. Below the info panel
 * ({@link #createInfoPanel()}) each shown parameter gets a row with its display name (its
 * description as tooltip) and a field: a check box for Boolean parameters, a combo box for
 * parameters with legal ranges, a text field otherwise, which commits on Enter and on focus loss.
 * Parameters of a module that have a group are shown under a titled border per group. Edits are
 * written straight into the element. Use it on the event thread.
 */
public class BasicElementEditor implements IBasicElementEditor
{
   /** Which parameters are shown. */
   public enum VisibilityMode
   {
      /** Only enabled parameters that are not derived. */
      DEFAULT,
      /** All parameters; disabled ones are read-only. */
      EXPERIMENTAL
   }

   private final VisibilityMode mode;
   private final JPanel panel = new JPanel(new BorderLayout());
   private final List<ParameterField> fields = new ArrayList<ParameterField>();
   private IElement element;
   private boolean built;

   public BasicElementEditor(IElement element)
   {
      this(element, VisibilityMode.DEFAULT);
   }

   protected BasicElementEditor(IElement element, VisibilityMode mode)
   {
      this.element = element;
      this.mode = mode;
   }

   /** @return the panel above the parameters; by default a label with the element's name */
   protected JPanel createInfoPanel()
   {
      JPanel info = new JPanel(new MigLayout("insets 2"));
      info.add(new JLabel(element.getName()));
      return info;
   }

   /** @return true to put the editor's contents in a scroll pane (the default) */
   protected boolean isScrollable()
   {
      return true;
   }

   public IElement getElement()
   {
      return element;
   }

   @Override
   public JComponent getComponent()
   {
      if (!built)
      {
         build();
      }
      return panel;
   }

   /** Commits pending edits of the old element, then builds the editor for the given one. */
   @Override
   public void setElement(IElement element)
   {
      editingFinished();
      this.element = element;
      build();
   }

   /** Reads every shown parameter's value from the element again. */
   public void refreshEditor()
   {
      for (ParameterField field : fields)
      {
         field.load();
      }
   }

   /** Commits any pending field edit and stops listening to the fields. */
   @Override
   public void editingFinished()
   {
      for (ParameterField field : fields)
      {
         field.commit();
         field.detach();
      }
      fields.clear();
   }

   private void build()
   {
      built = true;
      panel.removeAll();
      JPanel content = new JPanel(new MigLayout("wrap 1, fillx, insets 0", "[grow,fill]"));
      JPanel info = createInfoPanel();
      if (info != null)
      {
         content.add(info);
      }
      JPanel ungrouped = createRowsPanel();
      Map<String, JPanel> groups = new LinkedHashMap<String, JPanel>();
      for (IParameterDescriptor<?> pd : getShownParameters())
      {
         String group = getGroup(pd.getName());
         JPanel rows = ungrouped;
         if (group != null && group.length() > 0)
         {
            rows = groups.get(group);
            if (rows == null)
            {
               rows = createRowsPanel();
               rows.setBorder(BorderFactory.createTitledBorder(group));
               groups.put(group, rows);
            }
         }
         ParameterField field = new ParameterField(pd);
         rows.add(field.label);
         rows.add(field.component);
         fields.add(field);
      }
      if (ungrouped.getComponentCount() > 0)
      {
         content.add(ungrouped);
      }
      for (JPanel rows : groups.values())
      {
         content.add(rows);
      }
      panel.add(isScrollable() ? new JScrollPane(content) : content, BorderLayout.CENTER);
      panel.revalidate();
      panel.repaint();
   }

   private static JPanel createRowsPanel()
   {
      return new JPanel(new MigLayout("wrap 2, insets 2", "[right][grow,fill]"));
   }

   /** @return the parameters the visibility mode shows, in the element's order */
   List<IParameterDescriptor<?>> getShownParameters()
   {
      List<IParameterDescriptor<?>> shown = new ArrayList<IParameterDescriptor<?>>();
      for (IParameterDescriptor<?> pd : getParameterDescriptors())
      {
         if (mode == VisibilityMode.EXPERIMENTAL || (pd.isEnabled() && !pd.isDerived()))
         {
            shown.add(pd);
         }
      }
      return shown;
   }

   private List<IParameterDescriptor<?>> getParameterDescriptors()
   {
      if (element instanceof LiveModule)
      {
         return new ArrayList<IParameterDescriptor<?>>(((LiveModule) element).getParameterDescriptors());
      }
      if (element instanceof IConnectionPoint)
      {
         return ((IConnectionPoint) element).getParameterDescriptors();
      }
      return Collections.emptyList();
   }

   /** @return the parameter's current value in the element */
   protected String getValueString(String name)
   {
      if (element instanceof LiveModule)
      {
         return ((LiveModule) element).getValueString(name);
      }
      if (element instanceof IConnectionPoint)
      {
         return ((IConnectionPoint) element).getValueString(name);
      }
      return null;
   }

   /** Writes a parameter value into the element; every committed field edit goes through here. */
   protected void setValueString(String name, String value)
   {
      if (element instanceof LiveModule)
      {
         ((LiveModule) element).setValueString(name, value);
      }
      else if (element instanceof ConnectionPoint)
      {
         ((ConnectionPoint) element).setValueString(name, value);
      }
   }

   private String getGroup(String name)
   {
      if (element instanceof LiveModule)
      {
         return ((LiveModule) element).getElementClass().getParameterGroup(name);
      }
      return null;
   }

   /** The label and the field of one parameter, with the listeners that commit the field. */
   private class ParameterField implements ActionListener
   {
      final IParameterDescriptor<?> pd;
      final JLabel label;
      final JComponent component;
      final FocusListener focusListener = new FocusAdapter()
      {
         @Override
         public void focusLost(FocusEvent e)
         {
            commit();
         }
      };
      boolean loading;

      ParameterField(IParameterDescriptor<?> pd)
      {
         this.pd = pd;
         ParameterDescriptor<?> full = pd instanceof ParameterDescriptor ? (ParameterDescriptor<?>) pd : null;
         label = new JLabel((full == null ? pd.getName() : full.getDisplayName()) + ":");
         Collection<ParameterDescriptor.Range<?>> ranges = full == null ? null : full.getLegalRanges();
         if (full != null && full.getType() == Boolean.class)
         {
            component = new JCheckBox();
            ((JCheckBox) component).addActionListener(this);
         }
         else if (ranges != null && !ranges.isEmpty())
         {
            JComboBox<ParameterDescriptor.Range<?>> combo = new JComboBox<ParameterDescriptor.Range<?>>();
            for (ParameterDescriptor.Range<?> range : ranges)
            {
               combo.addItem(range);
            }
            combo.setRenderer(new DefaultListCellRenderer()
            {
               private static final long serialVersionUID = 1L;

               @Override
               public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                     boolean cellHasFocus)
               {
                  if (value instanceof ParameterDescriptor.Range)
                  {
                     ParameterDescriptor.Range<?> range = (ParameterDescriptor.Range<?>) value;
                     value = range.getLabel() == null ? range.getValue() : range.getLabel();
                  }
                  return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
               }
            });
            combo.addActionListener(this);
            component = combo;
         }
         else
         {
            JTextField text = new JTextField(12);
            text.addActionListener(this);
            text.addFocusListener(focusListener);
            component = text;
         }
         String tooltip = full == null ? "" : full.getDescription();
         if (tooltip.length() > 0)
         {
            label.setToolTipText(tooltip);
            component.setToolTipText(tooltip);
         }
         component.setEnabled(pd.isEnabled());
         load();
      }

      /** Shows the element's current value in the field. */
      void load()
      {
         loading = true;
         String value = getValueString(pd.getName());
         if (component instanceof JCheckBox)
         {
            ((JCheckBox) component).setSelected("true".equalsIgnoreCase(value) || "1".equals(value));
         }
         else if (component instanceof JComboBox)
         {
            JComboBox<?> combo = (JComboBox<?>) component;
            combo.setSelectedIndex(-1);
            for (int i = 0; i < combo.getItemCount(); i++)
            {
               if (String.valueOf(((ParameterDescriptor.Range<?>) combo.getItemAt(i)).getValue()).equals(value))
               {
                  combo.setSelectedIndex(i);
               }
            }
         }
         else
         {
            ((JTextField) component).setText(value == null ? "" : value);
         }
         loading = false;
      }

      /** Writes the field's value into the element when it differs from the element's value. */
      void commit()
      {
         String value;
         if (component instanceof JCheckBox)
         {
            value = String.valueOf(((JCheckBox) component).isSelected());
         }
         else if (component instanceof JComboBox)
         {
            Object item = ((JComboBox<?>) component).getSelectedItem();
            if (item == null)
            {
               return;
            }
            value = String.valueOf(((ParameterDescriptor.Range<?>) item).getValue());
         }
         else
         {
            value = ((JTextField) component).getText();
         }
         if (pd.isEnabled() && !value.equals(getValueString(pd.getName())))
         {
            setValueString(pd.getName(), value);
         }
      }

      void detach()
      {
         if (component instanceof AbstractButton)
         {
            ((AbstractButton) component).removeActionListener(this);
         }
         else if (component instanceof JComboBox)
         {
            ((JComboBox<?>) component).removeActionListener(this);
         }
         else
         {
            ((JTextField) component).removeActionListener(this);
            component.removeFocusListener(focusListener);
         }
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         if (!loading)
         {
            commit();
         }
      }
   }
}
