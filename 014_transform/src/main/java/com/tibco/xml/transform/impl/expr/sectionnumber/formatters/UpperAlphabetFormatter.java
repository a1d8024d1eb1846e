/*
 * Formats numbers as upper-case letters by delegating to an AlphabeticFormatter over A to Z.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class UpperAlphabetFormatter implements SectionNumberFormatter {
  /**
   * getInstance hands out this AlphabeticFormatter itself, not an instance of this class.
   */
  private static final SectionNumberFormatter instance = new AlphabeticFormatter("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
  private UpperAlphabetFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    return instance.format(number);
  }
}
