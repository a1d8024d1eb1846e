package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An expression is being compared to the lexical string "1". The parser has
 * determined that the lexical string "1" would never be the result of this
 * expression. Meaning that the compare is really a boolean test.
 */
public final class QmExprExceptionComparedAsBooleanNumber extends QmExprException
{
    /**
     * Nothing beyond the expression is stored, so the message cannot quote the compared value.
     * Keep both key strings identical.
     */
    public QmExprExceptionComparedAsBooleanNumber(QmExpr qmExpr)
    {
        super("XPATH-200005", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200005";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
