/*
 * Reports a wrong number of arguments to a named function, filling the
 * FunctionCallExceptionRequiresOneArg pattern with the name from
 * XQuery.getDisplayQNameElseExpandedForm; the superclass rejects a null name.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * Incorrect number of arguments exception.
 */
public class ArgumentCountException extends FunctionCallException {

    public String getPatternKey() {
        return "FunctionCallExceptionRequiresOneArg";
    }

    public Object[] getArguments() {
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }

    public ArgumentCountException(ExpandedName name) {
        super(name);
    }
}
