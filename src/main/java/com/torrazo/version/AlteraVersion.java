/*
 * Holds the product version as a single enum constant whose toString returns its text.
 */
package com.torrazo.version;

/**
 * The product version.
 */
public enum AlteraVersion
{
   VERSION("1.0");

   private final String text;

   AlteraVersion(String text)
   {
      this.text = text;
   }

   @Override
   public String toString()
   {
      return text;
   }
}
