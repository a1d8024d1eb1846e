package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An expression is being used in a boolean context to determine whether the
 * result is a non-empty string, without comparing it to the lexical form "true".
 */
public final class QmExprExceptionBooleanFromStringAlwaysTrue extends QmExprException
{
    /**
     * The message takes no arguments. Keep the key passed to super in step with getPatternKey.
     */
    public QmExprExceptionBooleanFromStringAlwaysTrue(QmExpr qmExpr)
    {
        super("XPATH-200003", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200003";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
