/*
 * Reports a copy-of where the two names share a local name but differ in namespace, under pattern
 * key XPATH-301000. The constructor records the local name and both namespace URIs. getArguments
 * returns them in the order local name, source namespace, target namespace.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Copy-Of detected a namespace mismatch.
 */
public class QmExprExceptionCopyOfNamespaceMismatch extends QmExprException
{
    private final String m_localName;

    private final String m_sourceNamespace;

    private final String m_targetNamespace;

    /**
     * Creates a new QM expression exception.
     * 
     * @param expression
     */
    public QmExprExceptionCopyOfNamespaceMismatch(String localName, String source,
            String target, QmExpr expression)
    {
        super("XPATH-301000", expression);
        // Only the two namespaces are checked. The local name is stored unchecked and may reach
        // the message as null.
        if (source == null)
        {
            throw new IllegalArgumentException("source name cannot be null.");
        }
        if (target == null)
        {
            throw new IllegalArgumentException("target name cannot be null.");
        }
        m_localName = localName;
        m_sourceNamespace = source;
        m_targetNamespace = target;
    }

    public String getPatternKey()
    {
        return "XPATH-301000";
    }

    public Object[] getArguments()
    {
        // Slot order is local name, source namespace, target namespace; the pattern's placeholders
        // rely on it.
        return new Object[] { m_localName, m_sourceNamespace, m_targetNamespace };
    }

}
