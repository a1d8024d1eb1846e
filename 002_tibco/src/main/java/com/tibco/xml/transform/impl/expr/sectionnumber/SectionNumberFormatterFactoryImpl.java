/*
 * Picks a SectionNumberFormatter from the first character of a format token. '0' or '1' gets a new
 * decimal formatter built on each call, using the token as its width pattern. Letters map to
 * shared singleton formatters for alphabetic, roman and word styles. The factory itself is a
 * singleton reached through getInstance.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.SectionNumberFormatter;
import com.tibco.xml.xquery.SectionNumberFormatterFactory;

public class SectionNumberFormatterFactoryImpl implements SectionNumberFormatterFactory{
    
    static private SectionNumberFormatterFactory instance = new SectionNumberFormatterFactoryImpl();
    
    /**
     * Private constructor to force singleton nature of class.
     */
    private SectionNumberFormatterFactoryImpl() {
        super();
    }
    
    /**
     * Get the global instance of this class.
     * @return The global instance.
     */
    static public SectionNumberFormatterFactory getInstance() {
        return instance;
    }

    public SectionNumberFormatter getSectionNumberFormatter(final String formatToken, 
            final String lang, final String letterValue, final String groupingSeparator,
            final String separator, final int groupSize) {
        SectionNumberFormatter f = null;
        final Object contextClassLoader = null; 
        final Object cls = null;
        // Only the first character chooses the style, so "01" and "1" both go decimal. An empty
        // token makes charAt throw StringIndexOutOfBoundsException, and an unlisted first
        // character leaves f null, which is returned.
        switch (formatToken.charAt(0))
        {
            case '1':
            case '0':
                // The whole token is the width pattern, so "001" pads 7 to "007". The separator
                // argument, not groupingSeparator, becomes the group separator.
                f = new DecimalSectionNumberFormatter("0123456789", formatToken, separator, groupSize);
                break;

            case 'a':
                f = LowerAlphaSectionNumberFormatter.getInstance();
                break;

            case 'A':
                f = UpperAlphaSectionNumberFormatter.getInstance();
                break;

            case 'i':
                f = LowerRomanSectionNumberFormatter.getInstance();
                break;

            case 'I':
                f = UpperRomanSectionNumberFormatter.getInstance();
                break;

            case 'w':
                f = LowerWordsSectionNumberFormatter.getInstance();
                break;

            case 'W':
                // Only the exact token "Ww" gets mixed-case words; "W" or any other token starting
                // with 'W' gets the upper-case variant.
                if (formatToken.equals("Ww")) {
                    f = WordsSectionNumberFormatter.getInstance();
                }
                else {
                    f = UpperWordsSectionNumberFormatter.getInstance();
                }
                break;
        }
        return f;
    }
}
