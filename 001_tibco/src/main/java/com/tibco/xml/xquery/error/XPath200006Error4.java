/*
 * Expression error with the same XPATH-200006 key and empty argument array as XPath200006Error, so
 * the two yield the same message pattern while remaining distinct types.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath200006Error4
        extends ExprException2 {

    public String getPatternKey() {
        return "XPATH-200006"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    public XPath200006Error4(Expr span) {
        super("XPATH-200006", span); //$NON-NLS-1$
    }

}
