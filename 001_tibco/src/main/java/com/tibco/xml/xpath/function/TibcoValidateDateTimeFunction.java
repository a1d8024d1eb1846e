/*
 * Reports whether a date/time string matches a SimpleDateFormat pattern. Both boolean entry points
 * delegate to isValidDateTime. That method reads the pattern from the first argument and the value
 * from the second, and builds a strict formatter. It returns true only when a parse succeeds and
 * uses up the entire value.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Validates the date/time given as the second argument against the
 * format pattern given as the first argument.
 * 
 */

final class TibcoValidateDateTimeFunction extends AbstractBooleanTypeFunction {

    /**
     * Returns an ExprConstructor which constructs a TibcoValidateDateTimeFunction
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoValidateDateTimeFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        return isValidDateTime(focus, context);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        return isValidDateTime(focus, context);
    }

    private boolean isValidDateTime(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 2) {
            String pattern = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            String dateTime = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            DateFormat format;
            try {
                // A pattern that SimpleDateFormat rejects, such as one with an unquoted letter it
                // does not know, becomes an IllegalArgumentError for this function.
                format = new SimpleDateFormat(pattern);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentError(m_name, e);
            }
            // Strict parsing rejects out-of-range fields, so a day-of-month of 32 fails instead of
            // rolling over into the next month.
            format.setLenient(false);
            // A failed parse gives null; the whole value must be consumed for it to match the pattern.
            ParsePosition position = new ParsePosition(0);
            // The index check stops a trailing suffix from passing: "12:30xyz" against "HH:mm"
            // parses but stops before "xyz", so the result is false.
            return format.parse(dateTime, position) != null && position.getIndex() == dateTime.length();
        }
        throw new TwoArgsError(m_name);
    }

    /**
     * Private constructor
     */
    private TibcoValidateDateTimeFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
}
