package com.torrazo.entityinterfaces;

import com.torrazo.librarianinterfaces.IExtensible;

/**
 * A named element made by an element class.
 */
public interface IElement extends IExtensible
{
   String getName();

   void setName(String name);

   IElementClass<?> getElementClass();
}
