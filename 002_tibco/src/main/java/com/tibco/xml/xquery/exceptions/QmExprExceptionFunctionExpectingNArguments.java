/*
 * Reports a function call made with the wrong number of arguments, under pattern key XPATH-100014.
 * getArguments and getFormat return arrays that line up by index: the function's local name and
 * namespace, then the expected count twice. The count is formatted once as a singular or plural
 * wording and once as a number.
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
public final class QmExprExceptionFunctionExpectingNArguments extends QmExprException
{
    /**
     * Required; the constructor rejects null, so getArguments can split it without a null check.
     */
    private final ExpandedName m_name;

    private final int m_airity;

    public QmExprExceptionFunctionExpectingNArguments(ExpandedName name, int minus, QmExpr expr)
    {
        super("XPATH-100014", expr);
        if (name == null)
        {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = minus;
    }

    public String getPatternKey()
    {
        return "XPATH-100014";
    }

    public Object[] getArguments()
    {
        // Both count slots hold the same value because getFormat renders slot 2 as a wording and
        // slot 3 as digits.
        return new Object[] { m_name.getLocalName(), m_name.getNamespaceURI(),
                new Integer(m_airity), new Integer(m_airity) };
    }

    /**
     * @see com.tibco.xml.xquery.ExprException#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat(ResourceBundle bundle)
    {
        // Each ChoiceFormat limit chooses the string at the same index: 0 gives zeroArgs, 1 gives
        // oneArg, and 2 or more gives multipleArgs. For example, an arity of 3 selects
        // multipleArgs, and slot 3 prints "3".
        double[] doubles = new double[] { 0, 1, 2 };
        // getString throws MissingResourceException if the bundle lacks any of the three keys.
        String[] strings = new String[] { bundle.getString("zeroArgs"),
                bundle.getString("oneArg"), bundle.getString("multipleArgs") };
        ChoiceFormat choiceFormat = new ChoiceFormat(doubles, strings);
        // The null entries leave the name and namespace slots to default formatting, and
        // NumberFormat follows the default locale.
        return new Format[] { null, null, choiceFormat, NumberFormat.getInstance() };
    }

}
