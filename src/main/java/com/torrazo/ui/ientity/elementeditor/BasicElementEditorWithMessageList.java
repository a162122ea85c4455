package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A {@link BasicElementEditor} for a module with a message list below it. After each change the
 * list shows the shown parameters whose values are not legal for their type or their legal
 * ranges, such as "WIDTH: 'abc' is not an integer"; it is empty when all values are legal.
 */
public class BasicElementEditorWithMessageList extends BasicElementEditor
{
   private final Icon icon;
   private final DefaultListModel<String> messages = new DefaultListModel<String>();
   private final JPanel component = new JPanel(new BorderLayout());

   /**
    * @param module the module whose parameters are edited
    * @param mode which parameters are shown
    * @param icon shown before the module's name, or null
    * @param debug accepted for the callers; the editor is the same either way (the mode decides
    *           what is shown)
    * @param isCircuitEditor accepted for the callers; the editor is the same either way
    */
   public BasicElementEditorWithMessageList(IModule module, VisibilityMode mode, Icon icon, boolean debug, boolean isCircuitEditor)
   {
      super(module, mode);
      this.icon = icon;
      setElement(module);
      JList<String> list = new JList<String>(messages);
      list.setVisibleRowCount(4);
      component.add(super.getComponent(), BorderLayout.CENTER);
      component.add(new JScrollPane(list), BorderLayout.SOUTH);
      updateMessages();
   }

   @Override
   public JComponent getComponent()
   {
      return component;
   }

   @Override
   protected JPanel createInfoPanel()
   {
      JPanel info = super.createInfoPanel();
      if (icon != null)
      {
         info.add(new JLabel(icon), 0);
      }
      return info;
   }

   @Override
   protected void setValueString(String name, String value)
   {
      super.setValueString(name, value);
      updateMessages();
   }

   private void updateMessages()
   {
      messages.clear();
      for (IParameterDescriptor<?> pd : getShownParameters())
      {
         String problem = pd instanceof ParameterDescriptor ? checkValue((ParameterDescriptor<?>) pd, getValueString(pd.getName()))
               : null;
         if (problem != null)
         {
            messages.addElement(pd.getName() + ": " + problem);
         }
      }
   }

   /** @return what is wrong with the value, or null when it is legal for the parameter */
   static String checkValue(ParameterDescriptor<?> pd, String value)
   {
      String v = value == null ? "" : value.trim();
      String quoted = "'" + (value == null ? "" : value) + "'";
      Collection<ParameterDescriptor.Range<?>> ranges = pd.getLegalRanges();
      if (ranges != null && !ranges.isEmpty())
      {
         List<String> legal = new ArrayList<String>();
         for (ParameterDescriptor.Range<?> range : ranges)
         {
            legal.add(String.valueOf(range.getValue()));
         }
         return legal.contains(v) ? null : quoted + " is not one of " + String.join(", ", legal);
      }
      if (pd.getType() == Boolean.class)
      {
         return v.matches("(?i)true|false|1|0") ? null : quoted + " is not a boolean";
      }
      if (pd.getType() != Integer.class)
      {
         return null;
      }
      if (pd.getParameterHDLType() == VHDLGenericType.STD_LOGIC)
      {
         return v.replace("'", "").matches("[01]") ? null : quoted + " is not 0 or 1";
      }
      long number;
      try
      {
         number = Long.parseLong(v);
      }
      catch (NumberFormatException e)
      {
         return quoted + " is not an integer";
      }
      if (pd.getParameterHDLType() == VHDLGenericType.NATURAL && number < 0)
      {
         return quoted + " is not a natural number";
      }
      if (pd.getParameterHDLType() == VHDLGenericType.POSITIVE && number <= 0)
      {
         return quoted + " is not a positive number";
      }
      return null;
   }
}
