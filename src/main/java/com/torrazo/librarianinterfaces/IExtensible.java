package com.torrazo.librarianinterfaces;

/**
 * An object that can carry extension objects, looked up by their type.
 */
public interface IExtensible
{
   /**
    * @param type the extension type
    * @return true when getExtension(type) gives an object
    */
   boolean hasExtension(Class<?> type);

   /**
    * @param type the extension type
    * @return the extension of that type, or null
    */
   <T> T getExtension(Class<T> type);
}
