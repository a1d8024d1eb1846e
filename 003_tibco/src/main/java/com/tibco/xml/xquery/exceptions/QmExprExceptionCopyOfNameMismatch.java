/*
 * Reports a copy whose result node has a different expanded name than its source node. The same
 * fixed pattern key goes to the base constructor and is returned by getPatternKey, and both names
 * are passed whole as message arguments, source first.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 *  QmExprExceptionCopyOfNameMismatch is thrown when the expanded name in the result
 *  node does not match the name in the source node.
 */
public class QmExprExceptionCopyOfNameMismatch extends QmExprException {
    private final ExpandedName m_sourceName;
    private final ExpandedName m_targetName;

    /**
     * Both names must be non-null. Java requires the base constructor to run first, so the checks
     * come after it, and a null name then throws IllegalArgumentException instead of producing
     * this exception.
     */
    public QmExprExceptionCopyOfNameMismatch(ExpandedName sourceName, ExpandedName targetName, QmExpr expr) {
        super("XPATH-301001", expr);
        if (sourceName == null) {
            throw new IllegalArgumentException("source name cannot be null.");
        }
        if (targetName == null) {
            throw new IllegalArgumentException("target name cannot be null.");
        }
        m_sourceName = sourceName;
        m_targetName = targetName;
    }

    public String getPatternKey() {
        return "XPATH-301001";
    }

    public Object[] getArguments() {
        return new Object[] {m_sourceName, m_targetName};
    }
}
