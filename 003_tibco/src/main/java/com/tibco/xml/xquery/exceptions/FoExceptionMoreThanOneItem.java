package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * This <code>ExprException</code> highlights when more than one item is detected during
 * a <code>fn:</code> library function.
 */
public class FoExceptionMoreThanOneItem extends FunctionCallException 
{

    public FoExceptionMoreThanOneItem(ExpandedName name) {
        super(name);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FoExceptionMoreThanOneItem";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Uses the expanded form of the name, not the display name used elsewhere; the name is
        // never null because the superclass constructor rejects null.
        return new Object[] { getCode(), getFunctionName().getExpandedForm() };
    }

    public String getCode() {
        // Fixed error code; no item value is reported, only the function.
        return "FORG0003";
    }
}
