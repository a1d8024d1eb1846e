package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * This <code>ExprException</code> highlights when the context item is not defined for a
 * <code>axis()</code> function.
 */
public class FoExceptionUndefinedContextItem extends FunctionCallException 
{

    public FoExceptionUndefinedContextItem(ExpandedName name) {
        super(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FoExceptionUndefinedContextItem";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // Only the code and the function name are passed, because there is no context item whose
        // value could be printed.
        return new Object[] { getCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()) };
    }

    public String getCode() {
        // Fixed error code, passed as the first message argument.
        return "FONC0001";
    }
}
