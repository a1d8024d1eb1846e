/*
 * Raises error XPATH-100004 at a given expression; the code is also its pattern key, and the
 * message pattern receives no arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100004Exception extends ExprException2 {

    public String getPatternKey() {
        return ErrorCodes.XPATH_100004;
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

    public XPath100004Exception(Expr location) {
        super(ErrorCodes.XPATH_100004, location);
    }
}
