package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A <code>QmExprException</code> used to highlight when the copy-of 
 * operation failed to pass in a type specifier that can match the expression.
 */
public class QmExprExceptionCopyOfMismatch extends QmExprException {
    private final SmSequenceType m_sourceType;
    private final SmSequenceType m_targetType;

    /**
     * Creates a new <code>QmExprExceptionCopyOfMismatch</code>.
     * 
     * @param sourceType The thing that should match.
     * @param targetType The thing that doesn't match.
     * @param expr The expression that generated the exception.
     */
    public QmExprExceptionCopyOfMismatch(SmSequenceType sourceType, SmSequenceType targetType, QmExpr expr) {
        // The code passed to super must match the pattern key returned by getPatternKey.
        super("XPATH-301002", expr);
        // Both types are required because both are message arguments; a null throws
        // IllegalArgumentException after super has run.
        if (sourceType == null) {
            throw new IllegalArgumentException("source type cannot be null.");
        }
        if (targetType == null) {
            throw new IllegalArgumentException("target type cannot be null.");
        }
        m_sourceType = sourceType;
        m_targetType = targetType;
    }

    public String getPatternKey() {
        return "XPATH-301002";
    }

    public Object[] getArguments() {
        // Order matters: the source type comes first, then the target type; the type objects are
        // passed as they are, not as strings.
        return new Object[] {m_sourceType, m_targetType};
    }
}
