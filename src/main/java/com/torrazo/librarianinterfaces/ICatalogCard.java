package com.torrazo.librarianinterfaces;

import java.util.Collection;

/**
 * A library entry.
 */
public interface ICatalogCard
{
   /** @return the type of the instances that the card's class creates */
   Class<?> getSubtype();

   /** @return slash-separated category paths; "" is the root */
   Collection<String> getCategories();

   /**
    * @param type the wanted type
    * @return the catalogued object as that type, or null
    */
   <T> T getObject(Class<T> type);

   String getDisplayName();

   String getName();
}
