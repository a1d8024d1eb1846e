package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Function exception where, given airity N, N-1 or N arguments is valid.
 */
public final class QmExprExceptionFunctionExpectingNMinusOneOrNArguments extends QmExprException {

    private final ExpandedName m_name;
    private final int m_airity;

    /**
     * @param name the name of the function
     * @param n the full airity
     * @param expr the problem expression
     */
    public QmExprExceptionFunctionExpectingNMinusOneOrNArguments(ExpandedName name, int n, QmExpr expr) {
        // The lower bound is not passed in; it is derived from n in getArguments.
        super("XPATH-100017", expr);
        if (name == null) {
            throw new NullPointerException();
        }
        m_name = name;
        m_airity = n;
    }

    public String getPatternKey() {
        return "XPATH-100017";
    }

    /**
     * For n = 3 the arguments are the local name, the namespace, 2 and 3. This class supplies no
     * formats of its own.
     */
    public Object[] getArguments() {
        return new Object[] {m_name.getLocalName(), m_name.getNamespaceURI(), new Integer(m_airity - 1), new Integer(m_airity)};
    }

    
}
