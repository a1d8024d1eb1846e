/*
 * Reports, under pattern key XPATH-200001, an expression whose value cannot be converted to a
 * primitive as a string. It records the actual and the expected type names. The constructor
 * requires both names. getArguments passes them to the message in a fixed order, so the pattern's
 * placeholders depend on that order.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * A type expression can be cast as some other type (such as string) but will be
 * cast as boolean instead.
 */
public class QmExprExceptionCannotConvertPrimitiveAsString extends QmExprException
{
    private final ExpandedName m_actualName;

    private final ExpandedName m_expectName;

    public QmExprExceptionCannotConvertPrimitiveAsString(ExpandedName actual,
            ExpandedName expect, QmExpr expression)
    {
        super("XPATH-200001", expression);
        // Both checks run after the superclass constructor and throw IllegalArgumentException, so
        // a half-built instance is never returned.
        if (actual == null)
        {
            throw new IllegalArgumentException("actual name cannot be null.");
        }
        if (expect == null)
        {
            throw new IllegalArgumentException("expect value cannot be null.");
        }
        m_actualName = actual;
        m_expectName = expect;
    }

    public String getPatternKey()
    {
        return "XPATH-200001";
    }

    public Object[] getArguments()
    {
        // Slot 0 is the actual type and slot 1 the expected type; swapping them would invert the
        // message.
        return new Object[] { m_actualName, m_expectName };
    }

}
