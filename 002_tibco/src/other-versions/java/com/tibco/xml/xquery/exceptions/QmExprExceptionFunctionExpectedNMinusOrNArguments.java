/*
 * Reports a function call that needed one of two argument counts, under pattern key XPATH-100017.
 * It stores the function's expanded name and the two counts. getArguments and getFormat line up by
 * index: the first count gets a singular or plural wording, and the second is printed as a number.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 * A function call was made with the wrong number of arguments.
 */
public final class QmExprExceptionFunctionExpectedNMinusOrNArguments extends QmExprException
{
    private final ExpandedName m_name;

    /**
     * m_minus fills argument slot 2 and m_airity fills slot 3; they are set independently, so
     * neither is derived from the other.
     */
    private final int m_minus, m_airity;

    public QmExprExceptionFunctionExpectedNMinusOrNArguments(ExpandedName name, int minus,
            int airity, QmExpr expr)
    {
        super("XPATH-100017", expr);
        // The name is required because getArguments reads its local name and namespace without
        // checking.
        if (name == null)
        {
            throw new NullPointerException();
        }
        m_name = name;
        m_minus = minus;
        m_airity = airity;
    }

    public String getPatternKey()
    {
        return "XPATH-100017";
    }

    public Object[] getArguments()
    {
        // Index 2 carries m_minus and drives the choice wording, and index 3 prints m_airity as
        // a number.
        return new Object[] { m_name.getLocalName(), m_name.getNamespaceURI(),
                new Integer(m_minus), new Integer(m_airity) };
    }

    /**
     * @see com.tibco.xml.xquery.ExprException#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat(ResourceBundle bundle)
    {
        // Example: minus 1 and airity 2 give slot 2 the oneArg wording and slot 3 the text "2".
        // Minus 0 would select zeroArgs.
        double[] doubles = new double[] { 0, 1, 2 };
        String[] strings = new String[] { bundle.getString("zeroArgs"),
                bundle.getString("oneArg"), bundle.getString("multipleArgs") };
        ChoiceFormat choiceFormat = new ChoiceFormat(doubles, strings);
        // getString throws MissingResourceException if any of the three keys is absent from the
        // bundle.
        return new Format[] { null, null, choiceFormat, NumberFormat.getInstance() };
    }

}
