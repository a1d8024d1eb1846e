/*
 * Reports an argument-count error for a named function and a given arity. getArguments places the
 * local name, the namespace URI and the arity twice, and getFormat returns a format for each of
 * those positions.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class QmExprExceptionFunctionExpectingNArguments extends QmExprException {

    private final ExpandedName m_name;
    private final int m_airity;
    
	public QmExprExceptionFunctionExpectingNArguments(ExpandedName name, int airity, QmExpr expr) {
        super("XPATH-100014", expr);
        if (name == null) {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = airity;
    }
    
    public String getPatternKey() {
        return "XPATH-100014";
    }

    /**
     * The arity is repeated so the two copies can be formatted differently; an arity of 1 yields
     * entries 1 and 1.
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
        // For a value of 0 the chooser shows zeroArgs, for 1 oneArg, and for 2 and above
        // multipleArgs. Bundle keys that are absent make getString throw MissingResourceException
        // before any format is built.
        ChoiceFormat formatter = new ChoiceFormat(limits, names);
        return new Format[] 
                             {
                null, null, formatter, NumberFormat.getInstance()
                             };
    }
    
}
