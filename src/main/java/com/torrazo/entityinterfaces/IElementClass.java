package com.torrazo.entityinterfaces;

import com.torrazo.librarianinterfaces.IExtensible;

/**
 * A class of elements.
 * @param <T> the type of the instances
 */
public interface IElementClass<T> extends IExtensible
{
   String getName();

   String getDisplayName();

   /** @return a fresh, unattached instance */
   T newInstance();
}
