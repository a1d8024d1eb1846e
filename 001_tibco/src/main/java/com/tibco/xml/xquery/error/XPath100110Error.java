/*
 * Expression error keyed to XPATH-100110 that reports one name as its single message argument.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class XPath100110Error
        extends ExprException2 {

    private final ExpandedName name;

    public String getPatternKey() {
        return "XPATH-100110"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {name};
    }

    public XPath100110Error(ExpandedName name, Expr span) {
        super("XPATH-100110", span); //$NON-NLS-1$
        // The name is stored without a null check, so getArguments can return an array holding
        // null.
        this.name = name;
    }

}
