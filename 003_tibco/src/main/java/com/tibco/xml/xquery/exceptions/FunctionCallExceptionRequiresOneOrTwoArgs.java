package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * This <code>ExprException</code> highlights when one or two arguments are expected for
 * a <code>fn:</code> library function.
 */
public class FunctionCallExceptionRequiresOneOrTwoArgs extends FunctionCallException {

    public FunctionCallExceptionRequiresOneOrTwoArgs(ExpandedName name) {
        // Goes through the name-only constructor, so a null name throws IllegalArgumentException.
        super(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FunctionCallExceptionRequiresOneOrTwoArgs";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Only the function name is passed; the pattern for this key states the allowed counts of
        // one or two.
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }
}
