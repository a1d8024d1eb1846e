/*
 * Adapts the numbering package's lower-roman formatter to SectionNumberFormatter as a single
 * shared instance.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Formats section numbers as lower-case roman numerals.
 */
class LowerRomanFormatter implements SectionNumberFormatter {

  private static final SectionNumberFormatter instance = new LowerRomanFormatter();

  private LowerRomanFormatter() {
  }

  public static final SectionNumberFormatter getInstance() {
    return instance;
  }

  public String format(int number) {
    // Delegates to the numbering package's formatter of the same name through its tokenName.
    return com.tibco.xml.transform.numbering.LowerRomanFormatter.getInstance().tokenName(number);
  }
}
