/*
 * Expression error keyed to XPATH-100021 that reports one required name as its single message
 * argument.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100021Error
        extends ExprException2 {

    private final ExpandedName name;

    public String getPatternKey() {
        return "XPATH-100021"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {name};
    }

    public XPath100021Error(ExpandedName name, Expr textSpan) {
        super("XPATH-100021", textSpan); //$NON-NLS-1$
        // The name is checked after the superclass constructor, so a null name throws
        // NullPointerException and the error is never built.
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
    }

}
