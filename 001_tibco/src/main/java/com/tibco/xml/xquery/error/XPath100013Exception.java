/*
 * Raises error XPATH-100013 for the given expression location, reusing the code as pattern key and
 * supplying an empty argument array.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100013Exception extends ExprException2 {

    public String getPatternKey() {
        return ErrorCodes.XPATH_100013;
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

    public XPath100013Exception(Expr location) {
        super(ErrorCodes.XPATH_100013, location);
    }
}
