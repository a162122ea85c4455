package com.torrazo.ui.components;

import java.util.logging.LogRecord;

import javax.swing.Icon;

/**
 * Gives the icon shown beside a message.
 */
public interface IMessageIconProvider
{
   Icon getIcon(LogRecord record);
}
