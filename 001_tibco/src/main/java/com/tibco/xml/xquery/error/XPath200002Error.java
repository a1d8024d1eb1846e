/*
 * Expression error keyed to XPATH-200002 that holds only the expression passed to its superclass
 * and supplies an empty argument array, leaving nothing for the pattern to substitute.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath200002Error
        extends ExprException2 {
    public String getPatternKey() {
        return "XPATH-200002"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    public XPath200002Error(Expr span) {
        super("XPATH-200002", span); //$NON-NLS-1$
    }

}
