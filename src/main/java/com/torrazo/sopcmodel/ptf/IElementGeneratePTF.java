package com.torrazo.sopcmodel.ptf;

/**
 * Marks an element that can be written to a PTF file.
 */
public interface IElementGeneratePTF
{
}
