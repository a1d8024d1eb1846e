/*
 * Reports a copy-of where the source and target element names differ, under pattern key
 * XPATH-301001. The constructor refuses a null name on either side. getArguments passes the two
 * expanded names in source-then-target order for the message pattern.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Copy-Of detected a name mismatch.
 */
public class QmExprExceptionCopyOfNameMismatch extends QmExprException
{
    private final ExpandedName m_sourceName;

    private final ExpandedName m_targetName;

    /**
     * Creates a new QM expression exception.
     * 
     * @param expression
     */
    public QmExprExceptionCopyOfNameMismatch(ExpandedName source, ExpandedName target,
            QmExpr expression)
    {
        super("XPATH-301001", expression);
        // Each side is checked separately so the IllegalArgumentException message says which name
        // was missing.
        if (source == null)
        {
            throw new IllegalArgumentException("source name cannot be null.");
        }
        if (target == null)
        {
            throw new IllegalArgumentException("target name cannot be null.");
        }
        m_sourceName = source;
        m_targetName = target;
    }

    public String getPatternKey()
    {
        return "XPATH-301001";
    }

    public Object[] getArguments()
    {
        // Order matters: slot 0 is the source name and slot 1 the target name, matching the
        // pattern's placeholders.
        return new Object[] { m_sourceName, m_targetName };
    }

}
