/*
 * Reports a function call with too few arguments, against a minimum, under pattern key
 * XPATH-100016. getArguments and getFormat line up by index: local name, namespace URI, and the
 * minimum count twice. The count is rendered once as a wording chosen by ChoiceFormat and once as
 * a plain number.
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
public final class QmExprExceptionFunctionExpectedAtLeastNArguments extends QmExprException
{
    /**
     * Must not be null; the constructor enforces this so getArguments can call its accessors
     * directly.
     */
    private final ExpandedName m_name;

    private final int m_airity;

    public QmExprExceptionFunctionExpectedAtLeastNArguments(ExpandedName name, int minus,
            QmExpr expr)
    {
        super("XPATH-100016", expr);
        if (name == null)
        {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = minus;
    }

    public String getPatternKey()
    {
        return "XPATH-100016";
    }

    public Object[] getArguments()
    {
        // The count appears twice so slot 2 can be worded by ChoiceFormat and slot 3 printed as
        // digits.
        return new Object[] { m_name.getLocalName(), m_name.getNamespaceURI(),
                new Integer(m_airity), new Integer(m_airity) };
    }

    /**
     * @see com.tibco.xml.xquery.ExprException#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat(ResourceBundle bundle)
    {
        // Limits 0, 1 and 2 map to zeroArgs, oneArg and multipleArgs; any count of 2 or more, such
        // as 5, takes multipleArgs.
        double[] doubles = new double[] { 0, 1, 2 };
        String[] strings = new String[] { bundle.getString("zeroArgs"),
                bundle.getString("oneArg"), bundle.getString("multipleArgs") };
        ChoiceFormat choiceFormat = new ChoiceFormat(doubles, strings);
        // The two null entries keep default formatting for the name and namespace slots.
        return new Format[] { null, null, choiceFormat, NumberFormat.getInstance() };
    }

}
