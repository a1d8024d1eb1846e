/*
 * Reports a type expression that expects more than one item, under pattern key XPATH-100003, and
 * supplies no arguments, so the message has no substituted values.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A type expression expects more than one.
 */
public final class QmExprExceptionExpectedMoreThanOne extends QmExprException
{
    public QmExprExceptionExpectedMoreThanOne(QmExpr qmExpr)
    {
        super("XPATH-100003", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-100003";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
