/*
 * Creates formatters for one numeric component of a section number.
 */
package com.tibco.xml.xquery;

/**
 * A factory for section number formatters.
 */
public interface SectionNumberFormatterFactory {

  /**
   * The grouping size arrives as a string rather than a number, unlike the ordinal.
   */
  public SectionNumberFormatter getSectionNumberFormatter(String flags,
                                                          String format,
                                                          String language,
                                                          String groupingSeparator,
                                                          String groupingSize,
                                                          int ordinal);

}
