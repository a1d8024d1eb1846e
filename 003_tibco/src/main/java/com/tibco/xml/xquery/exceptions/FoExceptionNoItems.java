package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * This <code>ExprException</code> highlights when there are no items detected during
 * a <code>fn:</code> library function.
 */
public class FoExceptionNoItems extends FunctionCallException 
{

    public FoExceptionNoItems(ExpandedName name) {
        super(name);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FoExceptionNoItems";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Uses the expanded form of the name; a null name never reaches here, because the
        // superclass constructor throws first.
        return new Object[] { getCode(), getFunctionName().getExpandedForm() };
    }

    public String getCode() {
        // Fixed error code; there is no value to report, since no item was found.
        return "FORG0004";
    }
}
