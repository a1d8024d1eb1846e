/*
 * Expression error keyed to XPATH-200001 that pairs an actual name with an expected one; both must
 * be non-null and are handed out, in that order, as message arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public class ExpandedNameValueError
        extends ExprException2 {

    private final ExpandedName actualName;

    private final ExpandedName expectedValue;

    public String getPatternKey() {
        return "XPATH-200001"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {actualName, expectedValue};
    }

    public ExpandedNameValueError(
            ExpandedName actualName,
            ExpandedName expectedValue,
            Expr span) {
        super("XPATH-200001", span); //$NON-NLS-1$
        // The null checks run after the superclass constructor, so a null name throws
        // IllegalArgumentException and no instance is produced.
        if (actualName == null) {
            throw new IllegalArgumentException("actual name cannot be null."); //$NON-NLS-1$
        }
        if (expectedValue == null) {
            throw new IllegalArgumentException("expect value cannot be null."); //$NON-NLS-1$
        }
        this.actualName = actualName;
        this.expectedValue = expectedValue;
    }
}
