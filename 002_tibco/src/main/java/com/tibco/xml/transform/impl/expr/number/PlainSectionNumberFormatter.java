package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.xquery.SectionNumberFormatter;

/**
 * Given a section number, generate a formatted section number as a plain
 * decimal integer.
 */

public class PlainSectionNumberFormatter
        implements
            SectionNumberFormatter {
    /**
     * Stateless, so one shared instance serves every template whose factory returns no formatter.
     */
    private static final SectionNumberFormatter INSTANCE = new PlainSectionNumberFormatter();

    private PlainSectionNumberFormatter() {
    }

    /**
     * Get a SectionNumberFormatter instance.
     */
    public static final SectionNumberFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Format a number.
     */
    public String format(int number) {
        // No grouping or letter forms; a negative number keeps its minus sign.
        return Integer.toString(number);
    }
}
