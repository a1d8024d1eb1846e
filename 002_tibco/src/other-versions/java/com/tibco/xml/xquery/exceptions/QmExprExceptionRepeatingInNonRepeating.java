/*
 * Reports a repeating value used where a non-repeating one is expected, under pattern key
 * XPATH-100002, and supplies no arguments for the message pattern.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionRepeatingInNonRepeating extends QmExprException
{
    public QmExprExceptionRepeatingInNonRepeating(QmExpr qmExpr)
    {
        super("XPATH-100002", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-100002";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
