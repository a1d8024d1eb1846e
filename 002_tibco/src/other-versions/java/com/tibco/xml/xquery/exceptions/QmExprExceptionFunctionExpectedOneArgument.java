package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A function call was made with the wrong number of arguments.
 */
public final class QmExprExceptionFunctionExpectedOneArgument extends QmExprException
{
    /**
     * The message takes no arguments, so neither the function nor the supplied count is reported.
     */
    public QmExprExceptionFunctionExpectedOneArgument(QmExpr expr)
    {
        super("XPATH-100013", expr);
    }

    public String getPatternKey()
    {
        return "XPATH-100013";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
