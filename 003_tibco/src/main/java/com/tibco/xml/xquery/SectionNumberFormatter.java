package com.tibco.xml.xquery;

/**
 * Composes part of the section numbering that may go into your outline.
 */
public interface SectionNumberFormatter {

  /**
   * Formats the number component (of a section number) using the internal state
   * of this convertor.
   * 
   * @param number
   *          the number component to format.
   * @return the formatted number component.
   */
  public String format(int number);

}
