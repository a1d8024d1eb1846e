/*
 * Raises error XPATH-100003 at a given expression, using the code both as the ExprException2 code
 * and as pattern key, with no pattern arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100003Exception extends ExprException2 {

    public String getPatternKey() {
        return ErrorCodes.XPATH_100003;
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

    public XPath100003Exception(Expr location) {
        super(ErrorCodes.XPATH_100003, location);
    }
}
