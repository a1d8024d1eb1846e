/*
 * Expression exception built with an empty message and no other data.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.ExprException;

public class EmptyExprError
        extends ExprException {
    public EmptyExprError() {
        super(""); //$NON-NLS-1$
    }
}
