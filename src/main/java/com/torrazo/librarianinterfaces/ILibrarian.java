package com.torrazo.librarianinterfaces;

import java.util.Collection;

/**
 * A library of catalog cards.
 */
public interface ILibrarian
{
   /**
    * @param type the type of the catalogued objects wanted; null for all
    * @return the matching cards, never null
    */
   Collection<ICatalogCard> getCatalog(Class<?> type);
}
