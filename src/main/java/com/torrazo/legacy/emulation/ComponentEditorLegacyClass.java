package com.torrazo.legacy.emulation;

import com.torrazo.utilities.altNode.AltNode;

/**
 * A class.ptf component class made by the component editor, recognised by the
 * COMPONENT_BUILDER section in its CLASS. Its instances are built as those of any LegacyClass.
 * @param <T> the instance type, IModule
 */
public class ComponentEditorLegacyClass<T> extends LegacyClass<T>
{
   protected ComponentEditorLegacyClass(AltNode classNode)
   {
      super(classNode);
   }

   /**
    * @param absPtfPath the class.ptf file
    * @return the class, or null when the file cannot be read as PTF or its CLASS has no
    *         COMPONENT_BUILDER section
    */
   public static ComponentEditorLegacyClass<?> create(String absPtfPath)
   {
      AltNode classNode = readClassNode(absPtfPath);
      if (classNode == null || classNode.getChild("COMPONENT_BUILDER") == null)
      {
         return null;
      }
      return new ComponentEditorLegacyClass<Object>(classNode);
   }
}
