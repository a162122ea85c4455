/*
 * Holds one library entry as values fixed in the constructor. The category list is copied when the
 * card is built and again on each read, so neither the caller's collection nor a returned list can
 * change the card. getObject hands out the held object only when it is an instance of the asked
 * type.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.librarianinterfaces.ICatalogCard;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A library entry that holds its object.
 */
public class CatalogCard implements ICatalogCard
{
   private final String name;
   private final String displayName;
   private final Class<?> subtype;
   private final Collection<String> categories;
   private final Object object;

   public CatalogCard(String name, String displayName, Class<?> subtype, Collection<String> categories, Object object)
   {
      this.name = name;
      this.displayName = displayName;
      this.subtype = subtype;
      this.categories = new ArrayList<String>(categories);
      this.object = object;
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public String getDisplayName()
   {
      return displayName;
   }

   @Override
   public Class<?> getSubtype()
   {
      return subtype;
   }

   @Override
   public Collection<String> getCategories()
   {
      return new ArrayList<String>(categories);
   }

   @Override
   public <T> T getObject(Class<T> type)
   {
      // A card whose object is null answers null for every type, because isInstance is false for
      // null.
      return type.isInstance(object) ? type.cast(object) : null;
   }

   @Override
   public String toString()
   {
      return name + " (" + displayName + ") " + categories;
   }
}
