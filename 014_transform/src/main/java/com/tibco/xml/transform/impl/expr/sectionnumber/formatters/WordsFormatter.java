/*
 * Spells a number out in words taken from a resource bundle named after this class, always loaded
 * for Locale.US. formatWords breaks the number into billions, millions, thousands and hundreds,
 * recursing on each quotient and remainder, then names the tens and units from bundle keys.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber.formatters;

import com.tibco.xml.xquery.SectionNumberFormatter;

import java.util.Locale;
import java.util.ResourceBundle;

class WordsFormatter implements SectionNumberFormatter {
  private static final SectionNumberFormatter instance = new WordsFormatter();
  private WordsFormatter() {
  }
  public static final SectionNumberFormatter getInstance() {
    return instance;
  }
  
  public String format(int number) {
    // The bundle is looked up on every call through the thread's context class loader; a missing
    // bundle or key throws MissingResourceException.
    ResourceBundle resources = ResourceBundle.getBundle(getClass().getName(), Locale.US, Thread.currentThread().getContextClassLoader());
    return formatWords(number, resources);
  }

  /**
   * Keys are decimal strings such as "40" or "1000". For 1234, this gives the "1" entry, the
   * "1000" entry and then the words for 234. A zero remainder, as for 2000, adds no words.
   */
  private String formatWords(int number, ResourceBundle resources) {
    if (number >= 1000000000) {
      return formatWords(number / 1000000000, resources) + ' ' +  
          resources.getString("1000000000") +
          (number % 1000000000 == 0 ? "" : ' ' + formatWords(number % 1000000000, resources));
    }
    if (number >= 1000000) {
      return formatWords(number / 1000000, resources) + ' ' +  
          resources.getString("1000000") +
          (number % 1000000 == 0 ? "" : ' ' + formatWords(number % 1000000,resources));
    }
    if (number >= 1000) {
      return formatWords(number / 1000, resources) + ' ' +  
          resources.getString("1000") +
          (number % 1000 == 0 ? "" : ' ' + formatWords(number % 1000,resources));
    }
    if (number >= 100) {
      final int mod100 = number % 100;
      // The literal English " and " joins hundreds to a nonzero remainder whatever the bundle
      // holds, so 105 gives the "1" and "100" entries, then " and ", then the "5" entry.
      return formatWords(number / 100, resources) + ' ' +  
          resources.getString("100") + (mod100 == 0 ? "" : (" and " + 
          formatWords(mod100,resources)));
    }
    
    // Any number below 20 is looked up directly by its decimal string, including 0 or a negative
    // value.
    if (number < 20) {
      return resources.getString(Integer.toString(number));
    } else {
      final int mod10 = number % 10;
      // For 34, mod10 is 4, so this joins the "30" entry and the "4" entry with a space; 30 alone
      // uses only the "30" entry.
      return resources.getString(Integer.toString(number - mod10)) + 
              (mod10 == 0 ? "" : (' ' + resources.getString(Integer.toString(mod10))));
    }
  }
}
