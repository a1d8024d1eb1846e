/*
 * Expression error keyed to XPATH-301000 that reports a context string followed by a source name
 * and a target name, all held as plain strings.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public class NameMismatchError
        extends ExprException2 {

    private final String context;

    private final String sourceName;

    private final String targetName;

    public String getPatternKey() {
        return "XPATH-301000"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {context, sourceName, targetName};
    }

    public NameMismatchError(
            String context,
            String sourceName,
            String targetName,
            Expr span) {
        super("XPATH-301000", span); //$NON-NLS-1$
        // Only the two names are checked; context may be null and is then passed on as a null
        // first argument.
        if (sourceName == null) {
            throw new IllegalArgumentException("source name cannot be null."); //$NON-NLS-1$
        }
        if (targetName == null) {
            throw new IllegalArgumentException("target name cannot be null."); //$NON-NLS-1$
        }
        this.context = context;
        this.sourceName = sourceName;
        this.targetName = targetName;
    }

}
