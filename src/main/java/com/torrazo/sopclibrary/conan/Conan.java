/*
 * Keeps a list of catalog cards that callers add and remove. On the first getCatalog call it walks
 * the search directory once and adds the element class that
 * LiveModuleTclInterpreter.tclToElementClass builds for each file ending in "_hw.tcl". getCatalog
 * then returns a new list of the cards whose object is of the asked type. A synchronized flag
 * makes the scan run at most once, even when the first calls come from several threads.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleTclInterpreter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The parts library: the connection kits, and a card for each component (*_hw.tcl) found under
 * the search directory. The directory is scanned on the first call of getCatalog.
 */
public class Conan implements ILibrarian
{
   private static final String HW_TCL_SUFFIX = "_hw.tcl";
   /**
    * Number of folder levels below the search directory that are still entered; with 4, files up
    * to four folders down are catalogued.
    */
   private static final int SCAN_DEPTH = 4;

   /**
    * Copy-on-write, so getCatalog can iterate while cards are added by the scan or by another
    * thread without a ConcurrentModificationException.
    */
   private final List<ICatalogCard> cards = new CopyOnWriteArrayList<ICatalogCard>();
   private final File searchDirectory;
   private boolean scanned;

   /**
    * @param searchDirectory the directory whose components are catalogued, or null for none
    */
   public Conan(File searchDirectory)
   {
      this.searchDirectory = searchDirectory;
   }

   @Override
   public Collection<ICatalogCard> getCatalog(Class<?> type)
   {
      scanOnce();
      List<ICatalogCard> list = new ArrayList<ICatalogCard>();
      for (ICatalogCard card : cards)
      {
         if (type == null || card.getObject(type) != null)
         {
            list.add(card);
         }
      }
      return list;
   }

   public void addCatalogCard(ICatalogCard card)
   {
      cards.add(card);
   }

   public void removeCatalogCard(ICatalogCard card)
   {
      cards.remove(card);
   }

   private synchronized void scanOnce()
   {
      if (scanned)
      {
         return;
      }
      // The flag is set before scanning, so a scan that throws is not run again on later calls.
      scanned = true;
      if (searchDirectory != null)
      {
         scan(searchDirectory, SCAN_DEPTH);
      }
   }

   private void scan(File directory, int depth)
   {
      File[] files = directory.listFiles();
      // listFiles gives null when the path is not a directory or cannot be read; such a directory
      // adds nothing.
      if (files == null)
      {
         return;
      }
      for (File file : files)
      {
         // Directories whose names start with a dot are skipped. A directory met at depth 0 falls
         // to the else branch, where isFile is false, so it is ignored.
         if (file.isDirectory() && depth > 0 && !file.getName().startsWith("."))
         {
            scan(file, depth - 1);
         }
         else if (file.isFile() && file.getName().endsWith(HW_TCL_SUFFIX))
         {
            Logger logger = Logger.getLogger(Conan.class.getName());
            LiveModuleClass component = LiveModuleTclInterpreter.tclToElementClass(file, this, logger);
            cards.add(component);
         }
      }
   }
}
