package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * A <code>FunctionCallException</code> that highlights a function call that requires one argument.
 */
public class FunctionCallExceptionRequiresOneArg extends FunctionCallException {

    public FunctionCallExceptionRequiresOneArg(ExpandedName name) {
        // Goes through the name-only constructor, so a null name throws IllegalArgumentException.
        super(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FunctionCallExceptionRequiresOneArg";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Only the function name is passed; the pattern for this key states that one argument is
        // needed.
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }
}
