/*
 * Expression error keyed to XPATH-301002 that pairs a source sequence type with a target sequence
 * type, both required and handed out as the two message arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public class SequenceTypeMismatchError
        extends ExprException2 {

    private final SmSequenceType sourceType;

    private final SmSequenceType targetType;

    public String getPatternKey() {
        return "XPATH-301002"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {sourceType, targetType};
    }

    public SequenceTypeMismatchError(
            SmSequenceType sourceType,
            SmSequenceType targetType,
            Expr span) {
        super("XPATH-301002", span); //$NON-NLS-1$
        // Both types are checked before storing, so a null type fails construction with
        // IllegalArgumentException and getArguments never sees one.
        if (sourceType == null) {
            throw new IllegalArgumentException("source type cannot be null."); //$NON-NLS-1$
        }
        if (targetType == null) {
            throw new IllegalArgumentException("target type cannot be null."); //$NON-NLS-1$
        }
        this.sourceType = sourceType;
        this.targetType = targetType;
    }

}
