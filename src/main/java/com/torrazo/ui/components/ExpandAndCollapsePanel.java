package com.torrazo.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A titled section whose body is shown or hidden by clicking its title; an arrow before the title
 * points down while the body is shown and right while it is hidden. Components added with
 * {@code add} go into the body, one below the other.
 */
public class ExpandAndCollapsePanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   private final JLabel titleLabel;
   private final JPanel body;

   /**
    * @param title the section title
    * @param expanded whether the body is shown at first
    */
   public ExpandAndCollapsePanel(String title, boolean expanded)
   {
      super(new BorderLayout());
      body = new JPanel(new MigLayout("wrap 1, fillx, insets 2 16 2 2", "[grow,fill]"));
      titleLabel = new JLabel(title);
      titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      titleLabel.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mouseClicked(MouseEvent e)
         {
            setExpanded(!body.isVisible());
         }
      });
      super.addImpl(titleLabel, BorderLayout.NORTH, -1);
      super.addImpl(body, BorderLayout.CENTER, -1);
      setExpanded(expanded);
   }

   /**
    * @param content the body's content
    * @param title the section title
    * @param expanded whether the body is shown at first
    */
   public ExpandAndCollapsePanel(JComponent content, String title, boolean expanded)
   {
      this(title, expanded);
      add(content);
   }

   /** @param title the section title */
   public void setTitle(String title)
   {
      titleLabel.setText(title);
   }

   private void setExpanded(boolean expanded)
   {
      body.setVisible(expanded);
      titleLabel.setIcon(new ArrowIcon(expanded));
      revalidate();
      repaint();
   }

   /** Adds into the body. */
   @Override
   protected void addImpl(Component comp, Object constraints, int index)
   {
      body.add(comp, constraints, index);
   }

   /** A small filled triangle pointing down (expanded) or right (collapsed). */
   private static class ArrowIcon implements Icon
   {
      private final boolean down;

      ArrowIcon(boolean down)
      {
         this.down = down;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         Polygon p = new Polygon();
         if (down)
         {
            p.addPoint(x + 1, y + 3);
            p.addPoint(x + 9, y + 3);
            p.addPoint(x + 5, y + 8);
         }
         else
         {
            p.addPoint(x + 3, y + 1);
            p.addPoint(x + 8, y + 5);
            p.addPoint(x + 3, y + 9);
         }
         g.setColor(c.getForeground());
         g.fillPolygon(p);
      }

      public int getIconWidth()
      {
         return 10;
      }

      public int getIconHeight()
      {
         return 10;
      }
   }
}
