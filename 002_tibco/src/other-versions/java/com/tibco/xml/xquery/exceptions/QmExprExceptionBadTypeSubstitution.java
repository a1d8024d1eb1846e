/*
 * Reports a type substitution that does not fit, under pattern key XPATH-100110, and passes the
 * substituted expanded name as the single message argument.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionBadTypeSubstitution extends QmExprException
{
    private final ExpandedName m_name;

    public QmExprExceptionBadTypeSubstitution(ExpandedName name, QmExpr expr)
    {
        super("XPATH-100110", expr);
        // Stored as given with no null check; getArguments returns this same reference.
        m_name = name;
    }

    public String getPatternKey()
    {
        return "XPATH-100110";
    }

    public Object[] getArguments()
    {
        return new Object[] { m_name };
    }

}
