package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopclibrary.conan.CatalogCard;

import java.util.Collection;
import java.util.Collections;

/**
 * Helpers for element classes.
 */
public class ElementUtils
{
   /**
    * Makes the library card of a component class.
    * @param elementClass the component class
    * @param categories the card's categories, or null to take the class's own (when it is a
    *           card itself) or the root
    * @param path the file the class was read from, shown as the card's display name when the
    *           class has none
    * @return a card for the class, with subtype IModule
    */
   public static ICatalogCard createCatalogCard(IElementClass<?> elementClass, Collection<String> categories, String path)
   {
      if (categories == null)
      {
         categories = elementClass instanceof ICatalogCard ? ((ICatalogCard) elementClass).getCategories() : Collections.singletonList("");
      }
      String displayName = elementClass.getDisplayName();
      if (displayName == null || displayName.length() == 0)
      {
         displayName = path;
      }
      return new CatalogCard(elementClass.getName(), displayName, IModule.class, categories, elementClass);
   }
}
