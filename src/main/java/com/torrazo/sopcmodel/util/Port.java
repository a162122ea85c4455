/*
 * A plain mutable holder for one signal as served through IPort. The constructor or the setters
 * store each field, and the getters return it unchanged with no checks. The width expression and
 * the owning interface start null and are set only through their setters. The template generator
 * prefers a non-blank width expression over the numeric width when it builds a port's range.
 */
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;

/**
 * A signal: name, role, direction and width, and the interface holding it.
 */
public class Port implements IPort
{
   private String name;
   private String role;
   private Direction direction;
   /**
    * Zero or negative widths are stored as given; the template generator treats any width below 2
    * as a single bit.
    */
   private int width;
   /**
    * Text such as a generic name; when it is set and not blank, the template generator uses it,
    * minus one, as the range's top bit instead of width.
    */
   private String vhdlWidthExpression;
   private IConnectionPoint connectionPoint;

   public Port(String name, String role, Direction direction, int width)
   {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.width = width;
   }

   @Override
   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public String getRole()
   {
      return role;
   }

   public void setRole(String role)
   {
      this.role = role;
   }

   @Override
   public Direction getDirection()
   {
      return direction;
   }

   public void setDirection(Direction direction)
   {
      this.direction = direction;
   }

   @Override
   public int getWidth()
   {
      return width;
   }

   public void setWidth(int width)
   {
      this.width = width;
   }

   @Override
   public String getVhdlWidthExpression()
   {
      return vhdlWidthExpression;
   }

   public void setVhdlWidthExpression(String vhdlWidthExpression)
   {
      this.vhdlWidthExpression = vhdlWidthExpression;
   }

   @Override
   public IConnectionPoint getConnectionPoint()
   {
      return connectionPoint;
   }

   public void setConnectionPoint(IConnectionPoint connectionPoint)
   {
      this.connectionPoint = connectionPoint;
   }

   @Override
   public String toString()
   {
      // Gives just the name, so role, direction and width do not appear in lists or logs that
      // print a port.
      return name;
   }
}
