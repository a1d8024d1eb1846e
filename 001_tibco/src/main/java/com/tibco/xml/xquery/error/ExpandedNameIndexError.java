/*
 * Expression error keyed to XPATH-100017 that reports a name, split into local part and namespace,
 * together with an index.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class ExpandedNameIndexError
        extends ExprException2 {

    private final ExpandedName name;

    private final int index;

    public String getPatternKey() {
        return "XPATH-100017"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        // Supplies both the preceding and the given index after the name parts, so an index of 3
        // yields 2 and then 3.
        return new Object[] {
                name.getLocalName(), name.getNamespaceURI(),
            new Integer(index - 1), new Integer(index)};
    }

    public ExpandedNameIndexError(ExpandedName name, int index, Expr span) {
        super("XPATH-100017", span); //$NON-NLS-1$
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.index = index;
    }

}
