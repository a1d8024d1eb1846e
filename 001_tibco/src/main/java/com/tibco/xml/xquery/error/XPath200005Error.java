/*
 * Expression error keyed to XPATH-200005 that holds only the expression passed to its superclass
 * and supplies an empty argument array, leaving nothing for the pattern to substitute.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath200005Error
        extends ExprException2 {

    public String getPatternKey() {
        return "XPATH-200005"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    public XPath200005Error(Expr span) {
        super("XPATH-200005", span); //$NON-NLS-1$
    }

}
