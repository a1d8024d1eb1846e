package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The reference to a variable within an expression cannot be resolved.
 */
public final class QmExprExceptionVariableNotDefined extends QmExprException {
    
    /**
     * The variable name is not recorded. Only the expression is passed on, and the arguments are
     * empty.
     */
    public QmExprExceptionVariableNotDefined(QmExpr expr) {
        super("XPATH-100022", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-100022";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
