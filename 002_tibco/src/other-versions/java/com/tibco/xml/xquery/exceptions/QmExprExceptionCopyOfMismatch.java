/*
 * Reports a copy-of whose source sequence type does not match its target type, under pattern key
 * XPATH-301002. The constructor requires both types, and getArguments passes them in
 * source-then-target order.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public class QmExprExceptionCopyOfMismatch extends QmExprException
{
    private final SmSequenceType m_sourceType;

    private final SmSequenceType m_targetType;

    public QmExprExceptionCopyOfMismatch(SmSequenceType source, SmSequenceType target,
            QmExpr expression)
    {
        super("XPATH-301002", expression);
        // A null source or target throws IllegalArgumentException after the superclass is built,
        // so getArguments never sees null.
        if (source == null)
        {
            throw new IllegalArgumentException("source type cannot be null.");
        }
        if (target == null)
        {
            throw new IllegalArgumentException("target type cannot be null.");
        }
        m_sourceType = source;
        m_targetType = target;
    }

    public String getPatternKey()
    {
        return "XPATH-301002";
    }

    public Object[] getArguments()
    {
        // The SmSequenceType objects are passed whole, so their rendering is left to the
        // formatter.
        return new Object[] { m_sourceType, m_targetType };
    }

}
