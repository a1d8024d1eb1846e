package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An expression is being compared to the lexical string "true". The parser has
 * determined that the lexical string "true" would never be the result of this
 * expression, and so the only way it could be true is if it evaluated to some
 * other non-empty non-empty string.
 */
public final class QmExprExceptionBooleanAlwaysTrue extends QmExprException
{
    /**
     * No arguments are formatted into the message. The key given to super must stay equal to the
     * one getPatternKey returns.
     */
    public QmExprExceptionBooleanAlwaysTrue(QmExpr qmExpr)
    {
        super("XPATH-200002", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200002";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
