/*
 * Reports an argument-count error for a named function, given an arity. getArguments supplies the
 * local name, the namespace URI and the arity twice. getFormat returns formats at the same
 * positions, so one copy of the arity is shown as wording and the other as a number.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class QmExprExceptionFunctionExpectedAtLeastNArguments
extends QmExprException {

    private final ExpandedName m_name;
    private final int m_airity;
    
	public QmExprExceptionFunctionExpectedAtLeastNArguments(ExpandedName name, int airity, QmExpr expr) {
        super("XPATH-100016", expr);
        if (name == null) {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = airity;
    }
    
    public String getPatternKey() {
        return "XPATH-100016";
    }

    /**
     * The arity appears twice so positions 2 and 3 can render the same value differently; for an
     * arity of 2, both entries hold 2.
     */
    public Object[] getArguments() {
        return new Object[] {m_name.getLocalName(), m_name.getNamespaceURI(), new Integer(m_airity), new Integer(m_airity)};
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // wording chosen by the number of arguments
        double[] limits = {0,1,2};
        String[] names = {
                bundle.getString("zeroArgs"),
                bundle.getString("oneArg"),
                bundle.getString("multipleArgs")
        };
        // ChoiceFormat picks the entry with the largest limit not above the value. 0 gives
        // zeroArgs, 1 gives oneArg, and 2 or more gives multipleArgs (so 3 selects multipleArgs),
        // while a value below 0 falls to zeroArgs. A key missing from the bundle makes getString
        // throw MissingResourceException.
        ChoiceFormat formatter = new ChoiceFormat(limits, names);
        // Positions 0 and 1 are null, for the name parts, position 2 is the wording chooser and
        // position 3 a locale number format.
        return new Format[] 
                             {
                null, null, formatter, NumberFormat.getInstance()
                             };
    }
    
}
