/*
 * Writes positive numbers in a bijective base over a given alphabet, where the letters act as
 * digits and there is no zero digit.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

class AlphabeticFormatter implements SectionNumberFormatter {
    private final String alphabet;
    public AlphabeticFormatter(String alphabet) {
      this.alphabet = alphabet;
    }
    
    public String format(int number) {
      // Zero and negatives have no alphabetic form, so they fall back to plain decimal.
      if (number <= 0) {
        return Integer.toString(number);
      }
      int radix = alphabet.length();
      // With 26 letters, 28 gives index 27 % 26 = 1 and the prefix format(27 / 26 = 1), which
      // yields "ab"; 26 stays "z".
      char digit = alphabet.charAt((number - 1) % radix);
      if (number > radix) {
        return format((number - 1) / radix) + digit;
      }
      else {
        return (new StringBuffer(1)).append(digit).toString();
      }
    }
  }
