package com.torrazo.entityinterfaces.elementclassext;

/**
 * Documentation of an element class.
 */
public interface IElementClassDocumentationInfo
{
   /** A document link. */
   interface IDocumentUrl
   {
      /** Kinds of documents. */
      enum EDocType
      {
         DATASHEET
      }
   }
}
