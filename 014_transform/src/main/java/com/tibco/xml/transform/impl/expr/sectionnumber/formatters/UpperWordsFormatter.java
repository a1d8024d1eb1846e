/*
 * Writes numbers as upper-case words by upper-casing the output of WordsFormatter for the same
 * number.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class UpperWordsFormatter implements SectionNumberFormatter {
  private static final SectionNumberFormatter instance = new UpperWordsFormatter();
  private UpperWordsFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    // toUpperCase without a locale uses the JVM default locale.
    return WordsFormatter.getInstance().format(number).toUpperCase();
  }
  
}
