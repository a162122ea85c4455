/*
 * Describes one element in a read-only text dialog. The constructor fixes the element and the
 * parent component. Each actionPerformed call rebuilds the text through getInfoText, so the dialog
 * shows the element's values at that moment. getInfoText writes a header line, then the port roles
 * when the element's class has the role extension, then the parameters of an interface or a
 * module, reading each value through getValueString.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.components.tclmodule.LiveModule;
import com.torrazo.sopcmodel.extensions.IGetPortRoleDescriptors;
import com.torrazo.sopcmodel.extensions.IPortRoleDescriptor;
import com.torrazo.sopcmodel.util.ParameterDescriptor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a message dialog about an element: its class's display name and its name, and for an
 * interface its port roles (with their inverted names, legal directions and descriptions) and its
 * properties, for a module its parameters.
 */
public class ShowInfoAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   private final IElement element;
   private final JComponent parent;

   /**
    * @param element the element described
    * @param parent the dialog's parent
    */
   public ShowInfoAction(IElement element, JComponent parent)
   {
      super("Info...");
      // The tooltip names the element's class, not the element itself, and is fixed when the
      // action is made.
      putValue(SHORT_DESCRIPTION, "Information about " + element.getElementClass().getDisplayName());
      this.element = element;
      this.parent = parent;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      String className = element.getElementClass().getDisplayName();
      JTextArea text = new JTextArea(getInfoText());
      text.setEditable(false);
      // Puts the caret at the start so the scroll pane opens at the top of the text rather than at
      // its end.
      text.setCaretPosition(0);
      JScrollPane pane = new JScrollPane(text);
      Dimension size = pane.getPreferredSize();
      // Caps the dialog at 640 by 400 pixels while a smaller text keeps its own size; for example,
      // a preferred 300 by 900 becomes 300 by 400 and the rest scrolls.
      pane.setPreferredSize(new Dimension(Math.min(size.width, 640), Math.min(size.height, 400)));
      JOptionPane.showMessageDialog(parent, pane, className + " " + element.getName(), JOptionPane.INFORMATION_MESSAGE);
   }

   /** @return the text shown in the dialog */
   String getInfoText()
   {
      StringBuilder sb = new StringBuilder();
      sb.append(element.getElementClass().getDisplayName()).append(": ").append(element.getName()).append('\n');
      IGetPortRoleDescriptors roles = element.getElementClass().getExtension(IGetPortRoleDescriptors.class);
      if (roles != null)
      {
         sb.append("\nSignal types:\n");
         for (IPortRoleDescriptor role : roles.getPortRoleDescriptors())
         {
            sb.append("  ").append(role.getRole());
            if (role.getRoleInverted() != null)
            {
               sb.append(" (inverted: ").append(role.getRoleInverted()).append(')');
            }
            // An empty array of legal directions prints as "any"; otherwise the array's elements
            // are listed in brackets.
            sb.append(", directions: ")
                  .append(role.getLegalDirections().length == 0 ? "any" : Arrays.toString(role.getLegalDirections()));
            if (role.getDescription() != null && role.getDescription().length() > 0)
            {
               sb.append(" - ").append(role.getDescription());
            }
            sb.append('\n');
         }
      }
      List<IParameterDescriptor<?>> parameters = new ArrayList<IParameterDescriptor<?>>();
      if (element instanceof IConnectionPoint)
      {
         parameters.addAll(((IConnectionPoint) element).getParameterDescriptors());
      }
      else if (element instanceof LiveModule)
      {
         parameters.addAll(((LiveModule) element).getParameterDescriptors());
      }
      if (!parameters.isEmpty())
      {
         // An element that is both an interface and a module is treated as an interface, as in the
         // branches above, so its section is headed Properties.
         sb.append(element instanceof IConnectionPoint ? "\nProperties:\n" : "\nParameters:\n");
         for (IParameterDescriptor<?> pd : parameters)
         {
            sb.append("  ").append(pd.getName()).append(" = ").append(getValueString(pd.getName()));
            // Only a ParameterDescriptor carries a description; other descriptors print without
            // one.
            String description = pd instanceof ParameterDescriptor ? ((ParameterDescriptor<?>) pd).getDescription() : "";
            if (description.length() > 0)
            {
               sb.append(" - ").append(description);
            }
            sb.append('\n');
         }
      }
      return sb.toString();
   }

   private String getValueString(String name)
   {
      if (element instanceof IConnectionPoint)
      {
         return ((IConnectionPoint) element).getValueString(name);
      }
      // Anything that is not an interface is cast to LiveModule. This call is only reached from
      // the parameter loop, whose list is non-empty only for an interface or a LiveModule.
      return ((LiveModule) element).getValueString(name);
   }
}
