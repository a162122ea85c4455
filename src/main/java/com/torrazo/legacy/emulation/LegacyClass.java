package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

/**
 * A component class read from a class.ptf file. Its instances are modules (IModule) whose
 * interfaces and ports are built from the SLAVE, MASTER and PORT_WIRING sections of the
 * file's MODULE_DEFAULTS; see LegacyModule.
 * @param <T> the instance type, IModule
 */
public class LegacyClass<T> implements IElementClass<T>
{
   private final AltNode classNode;

   protected LegacyClass(AltNode classNode)
   {
      this.classNode = classNode;
   }

   /**
    * @param absPtfPath the class.ptf file
    * @return the class, or null when the file cannot be read as PTF or has no CLASS section
    */
   public static LegacyClass<?> create(String absPtfPath)
   {
      AltNode classNode = readClassNode(absPtfPath);
      return classNode == null ? null : new LegacyClass<Object>(classNode);
   }

   /** @return the CLASS section of the PTF file, or null */
   static AltNode readClassNode(String absPtfPath)
   {
      AltNode root = AltNodePTF.ptfFromFileOrURL(absPtfPath);
      return root == null ? null : root.getChild("CLASS");
   }

   /** @return the CLASS section this class was read from */
   AltNode getClassNode()
   {
      return classNode;
   }

   /** @return the CLASS section's name, else MODULE_DEFAULTS/class, else "" */
   @Override
   public String getName()
   {
      String name = classNode.getValue();
      return name == null || name.length() == 0 ? classNode.getValue("MODULE_DEFAULTS/class", "") : name;
   }

   /** @return USER_INTERFACE/USER_LABELS/name, else the class name */
   @Override
   public String getDisplayName()
   {
      return classNode.getValue("USER_INTERFACE/USER_LABELS/name", getName());
   }

   /** @return a new module (an IModule) built from the file's MODULE_DEFAULTS */
   @Override
   @SuppressWarnings("unchecked")
   public T newInstance()
   {
      return (T) new LegacyModule(this);
   }

   /** A legacy class carries no extensions. */
   @Override
   public boolean hasExtension(Class<?> type)
   {
      return false;
   }

   @Override
   public <E> E getExtension(Class<E> type)
   {
      return null;
   }

   @Override
   public String toString()
   {
      return getName();
   }
}
