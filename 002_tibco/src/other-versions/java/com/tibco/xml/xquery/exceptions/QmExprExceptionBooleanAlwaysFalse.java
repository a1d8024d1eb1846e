/*
 * Reports a QmExpr diagnostic under pattern key XPATH-200006 and supplies an empty argument list,
 * so the message pattern is used without any substituted values.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionBooleanAlwaysFalse extends QmExprException
{
    public QmExprExceptionBooleanAlwaysFalse(QmExpr qmExpr)
    {
        super("XPATH-200006", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200006";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
