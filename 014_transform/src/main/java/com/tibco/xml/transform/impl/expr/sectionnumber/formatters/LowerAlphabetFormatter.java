/*
 * Formats numbers as lower-case letters by delegating to an AlphabeticFormatter over a to z.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class LowerAlphabetFormatter implements SectionNumberFormatter {
  /**
   * getInstance returns this AlphabeticFormatter, not an instance of this class.
   */
  private static final SectionNumberFormatter instance = new AlphabeticFormatter("abcdefghijklmnopqrstuvwxyz");
  private LowerAlphabetFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    return instance.format(number);
  }
}
