/*
 * Expression error keyed to XPATH-301001 that pairs a source name with a target name; both are
 * required and are handed out unchanged as the two message arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public class ExpandedNameMismatchError
        extends ExprException2 {

    private final ExpandedName sourceName;

    private final ExpandedName targetName;

    public String getPatternKey() {
        return "XPATH-301001"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {sourceName, targetName};
    }

    public ExpandedNameMismatchError(
            ExpandedName sourceName,
            ExpandedName targetName,
            Expr span) {
        super("XPATH-301001", span); //$NON-NLS-1$
        // Both names are checked before anything is stored, so a null name fails construction with
        // IllegalArgumentException instead of surfacing later when the arguments are read.
        if (sourceName == null) {
            throw new IllegalArgumentException("source name cannot be null."); //$NON-NLS-1$
        }
        if (targetName == null) {
            throw new IllegalArgumentException("target name cannot be null."); //$NON-NLS-1$
        }
        this.sourceName = sourceName;
        this.targetName = targetName;
    }

}
