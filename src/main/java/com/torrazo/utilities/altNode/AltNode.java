package com.torrazo.utilities.altNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a tree read from a PTF file. A section ({@code KEY name { ... }}) has the key
 * "KEY", the value "name" (null when the section has no name) and ordered children; an
 * assignment ({@code key = "v";}) has the key "key", the value "v" and no children.
 * <p>
 * Paths are "/"-separated. Each segment names a child section, either as "KEY" (the first
 * child section with that key) or as "KEY name" (the child section with that key and value).
 * In getValue paths the last segment is the key of an assignment in the section the rest of
 * the path names.
 */
public class AltNode
{
   /** Kind of an assignment. */
   public static final int ASSIGN = 1;

   /** Kind of a section. */
   public static final int SECTION = 2;

   private String key;
   private String value;
   private final int kind;
   private final List<AltNode> children = new ArrayList<AltNode>();

   /** A new section without a name. */
   public AltNode(String key)
   {
      this(key, null, SECTION);
   }

   /** A new assignment. */
   public AltNode(String key, String value)
   {
      this(key, value, ASSIGN);
   }

   public AltNode(String key, String value, int kind)
   {
      this.key = key;
      this.value = value;
      this.kind = kind;
   }

   public String getKey()
   {
      return key;
   }

   public void setKey(String key)
   {
      this.key = key;
   }

   /** @return ASSIGN or SECTION */
   public int getKind()
   {
      return kind;
   }

   /** @return the section name or the assigned value */
   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = value;
   }

   /** @return the value of the assignment the path names, or null when there is none */
   public String getValue(String path)
   {
      int slash = path.lastIndexOf('/');
      AltNode section = slash < 0 ? this : getChild(path.substring(0, slash));
      if (section == null)
      {
         return null;
      }
      AltNode assignment = section.findAssignment(path.substring(slash + 1));
      return assignment == null ? null : assignment.value;
   }

   /** @return the value of the assignment the path names, or dflt when there is none */
   public String getValue(String path, String dflt)
   {
      String v = getValue(path);
      return v == null ? dflt : v;
   }

   /**
    * @return true for the values 1, true, yes and on, false for 0, false, no and off (any case,
    *         spaces ignored), and dflt for any other value or when there is no such assignment
    */
   public boolean getValueBoolean(String path, boolean dflt)
   {
      String v = getValue(path);
      if (v == null)
      {
         return dflt;
      }
      v = v.trim().toLowerCase();
      if (v.equals("1") || v.equals("true") || v.equals("yes") || v.equals("on"))
      {
         return true;
      }
      if (v.equals("0") || v.equals("false") || v.equals("no") || v.equals("off"))
      {
         return false;
      }
      return dflt;
   }

   /** Sets the value of this node's first assignment with that key, adding one at the end if there is none. */
   public void setValue(String key, String value)
   {
      AltNode assignment = findAssignment(key);
      if (assignment == null)
      {
         addChild(new AltNode(key, value));
      }
      else
      {
         assignment.value = value;
      }
   }

   /** @return the section the path names, or null */
   public AltNode getChild(String path)
   {
      AltNode node = this;
      for (String segment : path.split("/"))
      {
         int space = segment.indexOf(' ');
         String k = space < 0 ? segment : segment.substring(0, space);
         String name = space < 0 ? null : segment.substring(space + 1);
         AltNode found = null;
         for (AltNode child : node.children)
         {
            if (child.kind == SECTION && child.key.equals(k) && (name == null || name.equals(child.value)))
            {
               found = child;
               break;
            }
         }
         if (found == null)
         {
            return null;
         }
         node = found;
      }
      return node;
   }

   /**
    * @return a copy of the children list, in order; empty, never null, for an assignment. Being
    *         a copy, it can be iterated while children are added to or removed from this node.
    */
   public List<AltNode> getChildren()
   {
      return new ArrayList<AltNode>(children);
   }

   public int getChildCount()
   {
      return children.size();
   }

   /** Adds the child at the end. */
   public void addChild(AltNode child)
   {
      children.add(child);
   }

   /** Removes every child with that key. */
   public void removeChild(String key)
   {
      for (Iterator<AltNode> i = children.iterator(); i.hasNext();)
      {
         if (i.next().key.equals(key))
         {
            i.remove();
         }
      }
   }

   private AltNode findAssignment(String k)
   {
      for (AltNode child : children)
      {
         if (child.kind == ASSIGN && child.key.equals(k))
         {
            return child;
         }
      }
      return null;
   }

   @Override
   public String toString()
   {
      return value == null ? key : key + " " + value;
   }
}
