/*
 * Reports a call that needed either N-1 or N arguments, under pattern key XPATH-100017. Only N is
 * stored, and the lower count is derived when the message arguments are built. It defines no
 * getFormat of its own.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A function call was made with the wrong number of arguments.
 */
public final class QmExprExceptionFunctionExpectingNMinusOneOrNArguments extends QmExprException
{
    private final ExpandedName m_name;

    private final int m_airity;

    public QmExprExceptionFunctionExpectingNMinusOneOrNArguments(ExpandedName name, int airity,
            QmExpr expr)
    {
        super("XPATH-100017", expr);
        // The name is required because getArguments splits it into local name and namespace
        // without a null check.
        if (name == null)
        {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = airity;
    }

    public String getPatternKey()
    {
        return "XPATH-100017";
    }

    public Object[] getArguments()
    {
        // The lower count is computed here; for example, an airity of 3 gives slots of 2 and 3,
        // and an airity of 0 gives -1.
        return new Object[] { m_name.getLocalName(), m_name.getNamespaceURI(),
                new Integer(m_airity - 1), new Integer(m_airity) };
    }
}
