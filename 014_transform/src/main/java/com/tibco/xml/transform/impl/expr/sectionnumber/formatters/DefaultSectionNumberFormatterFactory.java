/*
 * Maps a format token to a SectionNumberFormatter, choosing on its first character only; the Words
 * case alone looks at the full token. Digit tokens get a new grouping formatter on each call,
 * while the other cases return shared singletons. An unrecognised first character yields null, and
 * the caller has to handle it.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;
import com.tibco.xml.xquery.SectionNumberFormatterFactory;

public class DefaultSectionNumberFormatterFactory implements SectionNumberFormatterFactory {
  private static SectionNumberFormatterFactory instance = new DefaultSectionNumberFormatterFactory();
  
  
  private DefaultSectionNumberFormatterFactory() {
  }
  
  
  public static SectionNumberFormatterFactory getInstance() {
    return instance;
  }
  

  public SectionNumberFormatter getSectionNumberFormatter(String formatToken, String lang,
      String letterValue, String ordinal, String groupingSeparator, int groupingSize) {
    String format = null;
    // formatToken must be non-null and non-empty; charAt(0) throws on an empty string.
    switch (formatToken.charAt(0)) {
    case '1': 
      // Both "1" and "0" starts give decimal digits, and the whole token sets the minimum width,
      // so "001" pads 7 to "007".
      return new SeparatedDigitFormatter("0123456789", formatToken, groupingSeparator, groupingSize);
    case '0': 
      return new SeparatedDigitFormatter("0123456789", formatToken, groupingSeparator, groupingSize);
    case 'a':
      return LowerAlphabetFormatter.getInstance();
    case 'A':
      return UpperAlphabetFormatter.getInstance();
    case 'i':
      return LowerRomanFormatter.getInstance();
    case 'I':
      return UpperRomanFormatter.getInstance();
    case 'w':
      return LowerWordsFormatter.getInstance();
    case 'W':
      // Only the exact token "Ww" selects the unchanged word forms; any other token starting with
      // W gives upper-case words.
      if (formatToken.equals("Ww")) {
        return WordsFormatter.getInstance();
      }
      else {
        return UpperWordsFormatter.getInstance();
      }
    default:
      return null;
    }
  }

}
