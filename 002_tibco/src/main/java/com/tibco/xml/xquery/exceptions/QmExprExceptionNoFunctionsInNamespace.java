/*
 * Reports a function call whose namespace offers no functions, under pattern key XPATH-100006, and
 * passes the namespace string as the only message argument.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A function call was made with a non-existant namespace prefix.
 */
public final class QmExprExceptionNoFunctionsInNamespace extends QmExprException
{
    private final String m_namespace;

    public QmExprExceptionNoFunctionsInNamespace(String namespace, QmExpr expr)
    {
        super("XPATH-100006", expr);
        // A null namespace and one that is empty or only whitespace are both refused. This runs
        // after the superclass constructor, so the object is built and then discarded.
        if (namespace == null || "".equals(namespace.trim()))
        {
            throw new NullPointerException();
        }
        m_namespace = namespace;
    }

    public String getPatternKey()
    {
        return "XPATH-100006";
    }

    public Object[] getArguments()
    {
        return new Object[] { m_namespace };
    }

}
