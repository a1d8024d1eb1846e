package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * <code>ExprException</code> that occurs because a different number of arguments than
 * two or three are expected.
 */
public class FunctionCallExceptionRequiresTwoOrThreeArgs extends FunctionCallException {

    public FunctionCallExceptionRequiresTwoOrThreeArgs(ExpandedName name) {
        // Goes through the name-only constructor, so a null name throws IllegalArgumentException.
        super(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FunctionCallExceptionRequiresTwoOrThreeArgs";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Only the function name is passed; the pattern for this key states the allowed counts of
        // two or three.
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }
}
