/*
 * Produces upper-case Roman numerals by upper-casing whatever LowerRomanFormatter returns for the
 * same number.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class UpperRomanFormatter implements SectionNumberFormatter {
  private static final SectionNumberFormatter instance = new UpperRomanFormatter();
  private UpperRomanFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    // toUpperCase without a locale uses the JVM default locale.
    return LowerRomanFormatter.getInstance().format(number).toUpperCase();
  }
}
