package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * An informational exception used to highlight when a function call has a type
 * error that has been automatically resoled.
 */
public final class QmExprExceptionAutocastInformation extends QmExprException {
    private final ExpandedName m_functionName;

    /**
     * Creates a new <code>QmExprExceptionAutocastInformation</code>.
     * 
     * @param functionName The name of the function.
     * @param expr The expression that generated the exception.
     */
    public QmExprExceptionAutocastInformation(ExpandedName functionName, QmExpr expr) {
        // The same identifier serves as the superclass code and the pattern key; change both
        // together.
        super("XPATH-300001", expr);
        m_functionName = functionName;
    }

    public String getPatternKey() {
        return "XPATH-300001";
    }

    public Object[] getArguments() {
        // Passes the name object itself, not a display string; a null name is not rejected.
        return new Object[] {m_functionName};
    }
}
