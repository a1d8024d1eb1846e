/*
 * Reports a QmExpr diagnostic under pattern key XPATH-100001 and supplies an empty argument list,
 * so the message pattern has nothing to substitute.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionNullContent extends QmExprException
{
    public QmExprExceptionNullContent(QmExpr qmExpr)
    {
        super("XPATH-100001", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-100001";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
