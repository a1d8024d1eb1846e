/*
 * Expression error keyed to pattern XPATH-100006 that carries one non-blank string as its only
 * message argument.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class BlankArgumentError
        extends ExprException2 {

    private final String value;

    public String getPatternKey() {
        return "XPATH-100006"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {value};
    }

    public BlankArgumentError(String value, Expr span) {
        super("XPATH-100006", span); //$NON-NLS-1$
        // Rejects null and whitespace-only input, so a value of "  " fails because trim leaves a
        // length of zero.
        if (value == null || value.trim().length() == 0) {
            throw new NullPointerException();
        }
        this.value = value;
    }

}
