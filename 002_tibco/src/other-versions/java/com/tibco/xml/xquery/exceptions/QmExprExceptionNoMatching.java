/*
 * Reports an expanded name with nothing matching it, under pattern key XPATH-100021, and passes
 * that name as the single message argument.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionNoMatching extends QmExprException
{
    private final ExpandedName m_name;

    public QmExprExceptionNoMatching(ExpandedName name, QmExpr expr)
    {
        super("XPATH-100021", expr);
        // A null name throws NullPointerException once the superclass is built.
        if (name == null)
        {
            throw new NullPointerException();
        }
        m_name = name;
    }

    public String getPatternKey()
    {
        return "XPATH-100021";
    }

    public Object[] getArguments()
    {
        // The whole ExpandedName is passed, not its separate parts, so the formatter decides how
        // it prints.
        return new Object[] { m_name };
    }

}
