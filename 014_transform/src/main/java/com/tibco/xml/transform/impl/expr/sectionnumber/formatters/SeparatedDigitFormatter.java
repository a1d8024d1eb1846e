/*
 * Writes a number in a given digit set, left-padded to the format token's length and split into
 * groups.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class SeparatedDigitFormatter implements SectionNumberFormatter {
    private final String digits;
    private final String formatToken;
    private final String separator;
    private final int groupSize;
    
    public SeparatedDigitFormatter(String digits, String formatToken, String separator, int groupSize) {
      this.digits = digits;
      this.formatToken = formatToken;
      this.separator = separator;
      this.groupSize = groupSize;
    }
    
    public String format(int number) {
      StringBuffer ret = new StringBuffer();
      StringBuffer base = new StringBuffer();
      int radix = digits.length();
      String s = "";
      // Builds the digits from least significant upward; zero or a negative leaves s empty, so
      // only padding remains.
      for (int i = number; i > 0; i = i / radix) {
        s = digits.charAt(i % radix) + s;
      }
      
      // The token's length sets the minimum width: "001" with 7 gives "007", while a shorter token
      // never truncates.
      for (int j = 0; j < formatToken.length() - s.length(); j++) {
        base.append(digits.charAt(0));
      }
      base.append(s);
      
      if (groupSize > 0) {
        // insert the separator before every group of groupSize digits, counting from the right
        
        for (int i = 0; i < base.length(); i++) {
          // For "1234567" with group size 3, base length is 7, so separators go before index 1 and
          // index 4, giving "1,234,567".
          if (i != 0 && (base.length() - i) % groupSize == 0) {
            // insert the separator
            ret.append(separator);
          }
          ret.append(base.charAt(i));
        }
        
      }
      else {
        ret = base;
      }
      
      return ret.toString();
    }
  }
