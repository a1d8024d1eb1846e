/*
 * Reports a type expression that goes beyond its maximum occurrence, under pattern key
 * XPATH-100004, and supplies no arguments, so the message pattern is printed without
 * substitutions.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A type expression exceeds the max occurrence.
 */
public final class QmExprExceptionExceedsMaximumOccurrence extends QmExprException
{
    public QmExprExceptionExceedsMaximumOccurrence(QmExpr expr)
    {
        super("XPATH-100004", expr);
    }

    public String getPatternKey()
    {
        return "XPATH-100004";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
