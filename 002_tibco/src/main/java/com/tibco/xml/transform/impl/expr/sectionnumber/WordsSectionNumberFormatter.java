/*
 * Spells an int in English words, looking up each word in a resource bundle named after this class
 * for the US locale. format loads the bundle through the thread's context class loader on every
 * call and hands it to toWords, which recurses by magnitude.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Formats a number using prose words. (This is U.S. english)
 */
class WordsSectionNumberFormatter implements SectionNumberFormatter {
    
    /**
     * Global instance of this class.
     */
    private static final SectionNumberFormatter instance = 
        new WordsSectionNumberFormatter();
    
    /**
     * Private constructor to prevent instance.
     */
    private WordsSectionNumberFormatter() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public final SectionNumberFormatter getInstance() {
        return instance;
    }

    public String format(final int n) {
        final Locale l = Locale.US;
        // The context class loader decides where the bundle is found; if none is found, getBundle
        // throws MissingResourceException.
        final ResourceBundle rb = ResourceBundle.getBundle(
                getClass().getName(), 
                l, 
                Thread.currentThread().getContextClassLoader());
        return toWords(n, rb);
    }

    /**
     * Get the words for a specific number.
     * @param n The number.
     * @param rb The resource bundle for words in this language.
     * @return The words.
     */
    private String toWords(final int n, final ResourceBundle rb) {
        // Each scale splits n into a leading count and a remainder, and a zero remainder adds
        // nothing. For example, 2000000 gives words(2), a space and the word keyed "1000000".
        if (n >= 1000000000) {
            return new StringBuilder()
            .append(toWords(n / 1000000000, rb))
            .append(' ').append(rb.getString("1000000000"))
            .append(n % 1000000000 == 0 ? "" : " " + toWords(n % 1000000000, rb))
            .toString();
        }
        else if (n >= 1000000) {
            return new StringBuilder()
            .append(toWords(n / 1000000, rb))
            .append(' ').append(rb.getString("1000000"))
            .append(n % 1000000 == 0 ? "" : " " + toWords(n % 1000000, rb))
            .toString();
        }
        else if (n >= 1000) {
            return new StringBuilder()
            .append(toWords(n / 1000, rb))
            .append(' ').append(rb.getString("1000"))
            .append(n % 1000 == 0 ? "" : " " + toWords(n % 1000, rb))
            .toString();
        }
        else if (n >= 100) {
            // Hundreds put " and " before a non-zero remainder: 234 becomes words(2), the "100"
            // word, " and ", then words(34).
            final int x = n % 100;
            return new StringBuilder()
            .append(toWords(n / 100, rb))
            .append(' ').append(rb.getString("100"))
            .append(x == 0 ? "" : new StringBuilder()
                    .append(" and ")
                    .append(toWords(x, rb))
                    .toString())
            .toString();
        }
        else if (n < 20) {
            // Values below 20, including 0 and negatives, are looked up by their decimal text, so
            // -5 asks for key "-5". getString throws MissingResourceException for an absent key.
            return rb.getString(Integer.toString(n));
        }
        else {
            // For 20..99 the tens word is keyed by n minus its units digit: 34 looks up "30", then
            // a space and "4"; 40 yields only "40".
            final int x = n % 10;
            return new StringBuilder()
            .append(rb.getString(Integer.toString(n - x)))
            .append(x == 0 ? "" : new StringBuilder()
                    .append(' ')
                    .append(rb.getString(Integer.toString(x)))
                    .toString())
            .toString();
        }
    }
}
