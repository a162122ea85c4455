/*
 * Tool whose component shows the introduction help text as a single label.
 */
package com.torrazo.componenteditor.tools;

import com.torrazo.componenteditor.app.ComponentModel;
import com.torrazo.componenteditor.resources.EditorStrings;
import com.torrazo.ui.app.base.AbstractEditorTool;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The tool showing the introductory help text.
 * 
 */
public class IntroTool extends AbstractEditorTool<ComponentModel> {

   public IntroTool() {
      super(EditorStrings.INTRODUCTION_TOOL_NAME.toString());
      
   }
   
   @Override
   public JComponent getComponent() {
      // A new panel is built on each call, with the label pinned to the top and a 5-pixel empty
      // border on every side.
      JPanel panel = new JPanel(new BorderLayout());
      
      JLabel label = new JLabel(EditorStrings.HELP_INTRODUCTION.toString());
      panel.add(label, BorderLayout.NORTH);
      
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      return panel;
   }
}
