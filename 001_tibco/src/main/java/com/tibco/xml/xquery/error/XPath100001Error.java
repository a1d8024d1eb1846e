/*
 * Expression error keyed to XPATH-100001 that holds only the expression passed to its superclass
 * and supplies an empty argument array, leaving nothing for the pattern to substitute.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100001Error
        extends ExprException2 {
    public String getPatternKey() {
        return "XPATH-100001"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    public XPath100001Error(Expr span) {
        super("XPATH-100001", span); //$NON-NLS-1$
    }

}
