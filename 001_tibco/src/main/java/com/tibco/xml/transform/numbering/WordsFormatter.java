/*
 * Spells a number in words, looking each word up by a numeric key in a resource bundle named after
 * this class for Locale.US. formatWords splits the number recursively at billions, millions,
 * thousands and hundreds. It names the count before the scale word and spells any remainder after
 * it.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

import java.util.Locale;
import java.util.ResourceBundle;

class WordsFormatter implements TokenNameLookup {

    private static final TokenNameLookup instance = new WordsFormatter();

    public static final TokenNameLookup getInstance() {
        return instance;
    }

    private WordsFormatter() {
    }

    /** {@inheritDoc} */
    public String tokenName(int i) {
        // The bundle is fetched on each call, and a missing bundle or key throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName(),Locale.US);
        return formatWords(i, bundle);
    }

    private String formatWords(int i, ResourceBundle bundle) {
        String str;
        if (i >= 1000000000) {
            int remainder = i % 1000000000;
            str = new StringBuffer().append(formatWords((i / 1000000000), bundle)).append(" ").append(
                    bundle.getString("1000000000")).append(
                    (remainder == 0) ? "" : new StringBuffer(" ").append(
                            formatWords(remainder, bundle)).toString()).toString();
        } else if (i >= 1000000) {
            int remainder = i % 1000000;
            str = new StringBuffer().append(formatWords((i / 1000000), bundle)).append(" ").append(
                    bundle.getString("1000000")).append(
                    (remainder == 0) ? "" : new StringBuffer(" ").append(
                            formatWords(remainder, bundle)).toString()).toString();
        }  else if (i >= 1000) {
            int remainder = i % 1000;
            str = new StringBuffer().append(formatWords((i / 1000), bundle)).append(" ").append(
                    bundle.getString("1000")).append(
                    (remainder == 0) ? "" : new StringBuffer(" ").append(
                            formatWords(remainder, bundle)).toString()).toString();
        }  else if (i >= 100) {
            // Only the hundreds step joins its remainder with " and ". For example, 1234 becomes
            // the words for 1, then key 1000, then 234; 234 becomes the words for 2, then key 100,
            // then " and ", then 34.
            int remainder = i % 100;
            str = new StringBuffer().append(formatWords((i / 100), bundle)).append(" ").append(
                    bundle.getString("100")).append(
                    (remainder == 0) ? "" : new StringBuffer(" and ").append(
                            formatWords(remainder, bundle))
                    .toString()).toString();
        } else if (i < 20) {
            // Values under 20 use their own key directly.
            str = bundle.getString(Integer.toString(i));
        } else {
            // From 20 to 99 the tens key is followed by the units key, so 34 uses keys "30" and
            // "4", and 40 uses key "40" alone.
            int remainder = i % 10;
            str = new StringBuffer().append(
                    bundle.getString(Integer.toString(i - remainder))).append(
                    (remainder == 0) ? "" : new StringBuffer(" ").append(
                            bundle.getString(Integer.toString(remainder))).toString())
                    .toString();
        }
        return str;
    }

}
