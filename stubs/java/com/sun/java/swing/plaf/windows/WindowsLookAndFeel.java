/*
 * Stand-in for the Windows look and feel, which Linux JDKs lack. ComponentEditorApp names this
 * class and tries to install it; because isSupportedLookAndFeel() is false, UIManager.setLookAndFeel
 * refuses it and the default look and feel stays, as on any system without the Windows look.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * A look and feel that is never supported, so installing it always fails.
 */
@SuppressWarnings("serial")
public class WindowsLookAndFeel extends BasicLookAndFeel
{
   @Override
   public String getName()
   {
      return "Windows";
   }

   @Override
   public String getID()
   {
      return "Windows";
   }

   @Override
   public String getDescription()
   {
      return "Stand-in for the Windows look and feel; not supported on this system";
   }

   @Override
   public boolean isNativeLookAndFeel()
   {
      return false;
   }

   @Override
   public boolean isSupportedLookAndFeel()
   {
      return false;
   }
}
