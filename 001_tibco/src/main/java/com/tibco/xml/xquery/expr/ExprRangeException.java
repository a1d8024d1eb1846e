/*
 * Checked exception pairing a TextSpan with the Throwable behind it. The constructor rejects null
 * for either and stores both in final fields.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.xquery.TextSpan;

/**
 * An exception for a range, with an underlying cause.
 */
public class ExprRangeException extends Exception {

    private final TextSpan range;
    private final Throwable underlying;

    public TextSpan getRange() {
        return range;
    }

    public Throwable getUnderlying() {
        return underlying;
    }

    public ExprRangeException(final TextSpan range, final Throwable cause) {
        // No cause is passed to super, so getCause stays null and the throwable is reachable only
        // through getUnderlying.
        super();
        if (range == null) {
            throw new NullPointerException("range");
        }
        this.range = range;
        if (cause == null) {
            throw new NullPointerException("cause");
        }
        this.underlying = cause;
    }

}
