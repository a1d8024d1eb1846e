/*
 * Expression error keyed to XPATH-100022 that holds only the expression passed to its superclass
 * and supplies an empty argument array, leaving nothing for the pattern to substitute.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100022Error
        extends ExprException2 {

    public String getPatternKey() {
        return "XPATH-100022"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    public XPath100022Error(Expr textSpan) {
        super("XPATH-100022", textSpan); //$NON-NLS-1$
    }

}
