package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

/**
 * Error XPATH-300001, reported with the name it concerns.
 */
public final class UnresolvedNameException extends ExprException2 {

    /** the name the error refers to */
    private final ExpandedName expandedName;

    public String getPatternKey() {
        return ErrorCodes.XPATH_300001;
    }

    /**
     * The name goes to the pattern as an object, unlike the function-call errors, which pass a
     * display string. It is not checked for null.
     */
    public Object[] getArguments() {
        return new Object[] { expandedName };
    }

    /**
     * Public constructor
     * 
     * @param expandedName
     *            the name the error refers to
     * @param location
     *            location
     */
    public UnresolvedNameException(ExpandedName expandedName, Expr location) {
        super(ErrorCodes.XPATH_300001, location);
        this.expandedName = expandedName;
    }
}
