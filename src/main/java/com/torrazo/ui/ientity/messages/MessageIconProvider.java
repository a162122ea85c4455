/*
 * Maps a log record to one of four drawn 16-pixel icons, chosen by level. getIcon uses the level
 * of an IMessage when that message is the record's only parameter, and otherwise the record's
 * java.util.logging level. Both paths return one of the four LevelIcon objects that each provider
 * creates once. getInstance hands out one lazily made shared provider, while the public
 * constructor still allows separate ones.
 */
package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.ui.components.IMessageIconProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.Icon;

/**
 * Gives small drawn icons for messages by level: error, warning, info, and one for debug and
 * progress messages. The level is read from the record's IMessage when it carries one, else from
 * the record's level.
 */
public class MessageIconProvider implements IMessageIconProvider
{
   /**
    * Created on the first getInstance call; the method is synchronized so threads racing on that
    * first call all get the same object.
    */
   private static MessageIconProvider instance;

   private enum Kind
   {
      ERROR, WARNING, INFO, DEBUG
   }

   /**
    * The icons keep no per-record state, so each one is reused for every record this provider
    * handles.
    */
   private final Icon errorIcon = new LevelIcon(Kind.ERROR);
   private final Icon warningIcon = new LevelIcon(Kind.WARNING);
   private final Icon infoIcon = new LevelIcon(Kind.INFO);
   private final Icon debugIcon = new LevelIcon(Kind.DEBUG);

   public MessageIconProvider()
   {
   }

   /** @return a shared instance */
   public static synchronized MessageIconProvider getInstance()
   {
      if (instance == null)
      {
         instance = new MessageIconProvider();
      }
      return instance;
   }

   @Override
   public Icon getIcon(LogRecord record)
   {
      Object[] params = record.getParameters();
      if (params != null && params.length == 1 && params[0] instanceof IMessage)
      {
         EMessageLevel level = ((IMessage) params[0]).getLevel();
         switch (level)
         {
         case Error:
         case ToDoError:
            return errorIcon;
         case Warning:
            return warningIcon;
         case Info:
            return infoIcon;
         // Every level other than the errors, warnings and info above gets the debug icon.
         default:
            return debugIcon;
         }
      }
      // Compares numeric levels against thresholds, so every level falls into a band: FINE (500)
      // and CONFIG (700) are below INFO (800) and get the debug icon, WARNING is 900, and anything
      // from 1000 up gets the error icon.
      int level = record.getLevel().intValue();
      if (level >= Level.SEVERE.intValue())
      {
         return errorIcon;
      }
      if (level >= Level.WARNING.intValue())
      {
         return warningIcon;
      }
      if (level >= Level.INFO.intValue())
      {
         return infoIcon;
      }
      return debugIcon;
   }

   /**
    * A 16 by 16 icon: a red disc with a cross, a yellow triangle with "!", a blue disc with "i",
    * or a small grey disc.
    */
   private static class LevelIcon implements Icon
   {
      private static final int SIZE = 16;
      private final Kind kind;

      LevelIcon(Kind kind)
      {
         this.kind = kind;
      }

      @Override
      public int getIconWidth()
      {
         return SIZE;
      }

      @Override
      public int getIconHeight()
      {
         return SIZE;
      }

      @Override
      public void paintIcon(Component c, Graphics graphics, int x, int y)
      {
         // Draws on a copy of the Graphics so the hint, translation, colour, stroke and font set
         // here do not leak to the caller; the copy is disposed at the end.
         Graphics2D g = (Graphics2D) graphics.create();
         g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         // After the translation, every shape below is drawn in coordinates inside the 16 by 16
         // box.
         g.translate(x, y);
         switch (kind)
         {
         case ERROR:
            g.setColor(new Color(0xCC, 0x22, 0x22));
            g.fillOval(1, 1, 14, 14);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(2f));
            g.drawLine(5, 5, 10, 10);
            g.drawLine(10, 5, 5, 10);
            break;
         case WARNING:
            Path2D triangle = new Path2D.Double();
            triangle.moveTo(8, 1);
            triangle.lineTo(15, 14);
            triangle.lineTo(1, 14);
            triangle.closePath();
            g.setColor(new Color(0xF2, 0xC0, 0x1E));
            g.fill(triangle);
            g.setColor(new Color(0x80, 0x60, 0x00));
            g.draw(triangle);
            g.setColor(Color.BLACK);
            // Two black bars form the exclamation mark: a stem over rows 5 to 9 and a dot over
            // rows 11 and 12.
            g.fillRect(7, 5, 2, 5);
            g.fillRect(7, 11, 2, 2);
            break;
         case INFO:
            g.setColor(new Color(0x2A, 0x62, 0xC9));
            g.fillOval(1, 1, 14, 14);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SERIF, Font.BOLD, 12));
            g.drawString("i", 6, 12);
            break;
         default:
            g.setColor(Color.GRAY);
            // A smaller 8-pixel disc starting 4 pixels from each edge, so it sits centred in the
            // box.
            g.fillOval(4, 4, 8, 8);
            break;
         }
         g.dispose();
      }
   }
}
