/*
 * Formats a number as plain decimal through Integer.toString, without padding or grouping.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

public class DecimalSectionNumberFormatter implements SectionNumberFormatter {
  private static final SectionNumberFormatter instance = new DecimalSectionNumberFormatter();
  private DecimalSectionNumberFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    // Negative numbers keep their minus sign and zero prints as "0".
    return Integer.toString(number);
  }
}
