package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * <code>ExprException</code> that occurs because a different number of arguments than
 * zero or one are expected.
 */
public class FunctionCallExceptionRequiresZeroOrOneArg extends FunctionCallException {

    public FunctionCallExceptionRequiresZeroOrOneArg(ExpandedName name) {
        // Goes through the name-only constructor, so a null name throws IllegalArgumentException.
        super(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Only the function name is passed; the allowed counts come from the pattern for this key.
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }
    
    public String getPatternKey() {
        return "FunctionCallExceptionRequiresZeroOrOneArg";
    }
}
