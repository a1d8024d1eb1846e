/*
 * An exception that pairs the source text range where converting a tree node failed with the
 * underlying cause. Both values are required.
 */
package com.tibco.xml.xquery.model;

import com.tibco.yap.TextRange;

/**
 * Exception thrown when there is a problem converting a YapTreeNode into a query model Expr.
 */
public class YapTreeNode2QmExprException extends Exception
{
    private final TextRange m_range;
    private final Throwable m_cause;

    /**
     * Rejects a null range first, then a null cause, each with a NullPointerException naming the
     * missing argument. The cause is kept in a field rather than passed to the superclass.
     */
    public YapTreeNode2QmExprException(TextRange range, Throwable cause)
    {
        if (range != null)
        {
            m_range = range;
            if(cause != null)
            {
                m_cause = cause;
            }
            else
            {
                throw new NullPointerException("cause");
            }
        }
        else
        {
            throw new NullPointerException("range");
        }
    }

    public TextRange getRange()
    {
        return m_range;
    }

    /**
     * Overrides Throwable.getCause to return the stored field.
     */
    public Throwable getCause()
    {
        return m_cause;
    }
}
