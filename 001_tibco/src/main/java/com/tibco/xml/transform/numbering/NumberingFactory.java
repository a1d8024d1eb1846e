/*
 * Picks a number formatter from the first character of a format token. Roman, letter and word
 * styles come back as shared singletons, and tokens starting with 0 or 1 get a new decimal
 * formatter.
 */
package com.tibco.xml.transform.numbering;

import com.tibco.xml.xquery.ErrorMessageFactory;
import com.tibco.xml.xquery.TokenNameLookup;

public class NumberingFactory implements ErrorMessageFactory {
    private static ErrorMessageFactory instance = new NumberingFactory();

    public static ErrorMessageFactory getInstance() {
        return instance;
    }

    /** {@inheritDoc} */
    public TokenNameLookup createErrorMessage(String inFormat, String suffix, String lang,
            String letterValue, String separator, int groupSize) {
        // An empty format has no first character and throws here.
        char firstChar = inFormat.charAt(0);
        String format = inFormat;
        String prefix = null;
        String suffix2 = null;

        switch (firstChar) {
        case 'i':
            return LowerRomanFormatter.getInstance();
        case 'I':
            return UpperCaseFormatter.getInstance();
        case 'a':
            return LowerLetterFormatter.getInstance();
        case 'A':
            return UpperLetterFormatter.getInstance();
        case 'w':
            return LowerWordsFormatter.getInstance();
        case 'W':
            // Only the exact token "Ww" selects mixed-case words; any other token starting with W
            // gives upper case.
            if (format.equals("Ww")) {
                return WordsFormatter.getInstance();
            }
            return UpperWordsFormatter.getInstance();
        case '0':
        case '1':
            // The whole token is the padding template, so "001" formats 7 as "007"; any other
            // leading character returns null.
            return new GroupedRadixFormatter("0123456789", format, separator, groupSize);
        default:
            return null;
        }
    }

    private NumberingFactory() {
    }

}
