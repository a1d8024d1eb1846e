package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An expression is being compared to the lexical string "true". The parser has
 * determined that the lexical string "true" would never be the result of this
 * expression. Meaning that the compare is really a boolean test.
 */
public final class QmExprExceptionComparedAsBoolean extends QmExprException
{
    /**
     * Only the expression is kept, so getArguments supplies no message arguments. The key passed
     * to super matches getPatternKey.
     */
    public QmExprExceptionComparedAsBoolean(QmExpr qmExpr)
    {
        super("XPATH-200004", qmExpr);
    }

    public String getPatternKey()
    {
        return "XPATH-200004";
    }

    public Object[] getArguments()
    {
        return new Object[0];
    }

}
