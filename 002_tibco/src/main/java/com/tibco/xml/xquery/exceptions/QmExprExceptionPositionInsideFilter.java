/*
 * Reports an implied position() test inside a filter, under pattern key XPATH-200010, and supplies
 * no arguments, so the message pattern is printed without substitutions.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The implied position() function in a filtering context.
 */
public final class QmExprExceptionPositionInsideFilter extends QmExprException
{
    public QmExprExceptionPositionInsideFilter(QmExpr qmExpr)
    {
        super("XPATH-200010", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200010";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
