/*
 * Writes numbers as lower-case English words by lower-casing the output of WordsFormatter.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class LowerWordsFormatter implements SectionNumberFormatter {
  private static final SectionNumberFormatter instance = new LowerWordsFormatter();
  private LowerWordsFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    // toLowerCase without a locale uses the JVM default locale.
    return WordsFormatter.getInstance().format(number).toLowerCase();
  }
  
}
