/*
 * Reports a copy whose result element has a different namespace than its source element. It stores
 * the local name and both namespaces and returns them as message arguments in that order: local
 * name, source namespace, target namespace. The same key is used for construction and for
 * getPatternKey.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 *  QmExprExceptionCopyOfNamespaceMismatch is thrown when the namespace in the result
 *  element does not match the namespace in the source element.
 */
public class QmExprExceptionCopyOfNamespaceMismatch extends QmExprException {
    private final String m_localName;
    private final String m_sourceNamespace;
    private final String m_targetNamespace;

    /**
     * Only the two namespaces are checked for null and rejected with IllegalArgumentException. The
     * local name is stored as given, so a null local name reaches getArguments unchanged.
     */
    public QmExprExceptionCopyOfNamespaceMismatch(String localName, String sourceNamespace, String targetNamespace, QmExpr expr) {
        super("XPATH-301000", expr);
        if (sourceNamespace == null) {
            throw new IllegalArgumentException("source name cannot be null.");
        }
        if (targetNamespace == null) {
            throw new IllegalArgumentException("target name cannot be null.");
        }
        m_localName = localName;
        m_sourceNamespace = sourceNamespace;
        m_targetNamespace = targetNamespace;
    }

    public String getPatternKey() {
        return "XPATH-301000";
    }

    public Object[] getArguments() {
        return new Object[] {m_localName, m_sourceNamespace, m_targetNamespace};
    }
}
