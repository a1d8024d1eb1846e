package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 * Function exception where, given airity N, N-minus or N arguments is valid.
 */
public final class QmExprExceptionFunctionExpectedNMinusOrNArguments extends QmExprException {

    private final ExpandedName m_name;
    private final int m_airity;
	private final int m_minus;

    /**
     * @param name the name of the function
     * @param minus the reduced airity
     * @param n the full airity
     * @param expr the problem expression
     */
    public QmExprExceptionFunctionExpectedNMinusOrNArguments(ExpandedName name, int minus, int n, QmExpr expr) {
        // The reduced arity comes before the full arity in the parameter list. A null name throws
        // NullPointerException.
        super("XPATH-100017", expr);
        if (name == null) {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = n;
        m_minus = minus;
    }

    public String getPatternKey() {
        return "XPATH-100017";
    }

    /**
     * Argument 2 carries the reduced arity, rendered as wording, and argument 3 the full arity, as
     * a number.
     */
    public Object[] getArguments() {
        return new Object[] {m_name.getLocalName(), m_name.getNamespaceURI(), new Integer(m_minus), new Integer(m_airity)};
    }

    /**
     * These formats line up with getArguments by index. The name parts are unformatted, index 2
     * goes through a ChoiceFormat, and index 3 is a plain number.
     */
    public Format[] getFormat(ResourceBundle bundle) {
        // wording chosen by the number of arguments
        double[] limits = {0,1,2};
        String[] names = {
                bundle.getString("zeroArgs"),
                bundle.getString("oneArg"),
                bundle.getString("multipleArgs")
        };
        // A count of 0 picks zeroArgs and 1 picks oneArg. A count of 2 or more, for example 5,
        // picks multipleArgs.
        ChoiceFormat formatter = new ChoiceFormat(limits, names);
        return new Format[] 
                             {
                null, null, formatter, NumberFormat.getInstance()
                             };
    }
    
}
