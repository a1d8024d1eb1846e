/*
 * Holds the optional expressions that configure number formatting. On each createFormatter call it
 * evaluates them against the current focus and builds a fresh NumberFormatter, using the numbering
 * factory's ErrorMessageFactory.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.transform.numbering.NumberingFactory;
import com.tibco.xml.xquery.ErrorMessageFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

public class NumberConfig {
    private final Expr format;
    private final Expr lang;
    private final Expr letterValue;
    private final Expr groupingSeparator;
    private final Expr ordinal;
    private final Expr groupingSize;

    /**
     * Absent expressions become null strings and a grouping size of 0, and NumberFormatter treats
     * a null format as "1". The expressions are evaluated in a fixed order, so an exception from
     * one skips the rest. Because evaluation happens on every call, results can differ with the
     * focus.
     */
    public NumberFormatter createFormatter(ExprFocus focus, ExprContext context) throws ExprException {
        final String formatVal = (null != format) ? format.stringValue(focus, context) : null;
        final String langVal = (null != lang) ? lang.stringValue(focus, context) : null;
        final String letterValueVal = (null != letterValue) ? letterValue.stringValue(focus, context) : null;
        final String groupingSeparatorVal = (null != groupingSeparator) ? groupingSeparator.stringValue(focus, context) : null;
        final String ordinalVal = (null != ordinal) ? ordinal.stringValue(focus, context) : null;
        final int groupingSizeVal = (null != groupingSize) ? groupingSize.intValue(focus, context) : 0;
        final ErrorMessageFactory factory = NumberingFactory.getInstance();
        return new NumberFormatter(formatVal, langVal, letterValueVal, groupingSeparatorVal, ordinalVal, groupingSizeVal, factory);
    }

    public NumberConfig(Expr format, Expr lang, Expr letterValue, Expr groupingSeparator, Expr ordinal, Expr groupingSize) {
        this.format = format;
        this.lang = lang;
        this.letterValue = letterValue;
        this.groupingSeparator = groupingSeparator;
        this.ordinal = ordinal;
        this.groupingSize = groupingSize;
    }

}
