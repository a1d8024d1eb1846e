package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An expression is requesting a variable that is not in scope.
 */
public final class QmExprExceptionVariableNotDefined extends QmExprException
{
    /**
     * The undefined variable's name is not stored, so the message cannot include it.
     */
    public QmExprExceptionVariableNotDefined(QmExpr qmExpr)
    {
        super("XPATH-100022", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-100022";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
