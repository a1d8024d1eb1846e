/*
 * Reports a failed cast in a function call. The wrapped cause's message follows the error code and
 * the function's display name in the message arguments.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class FoExceptionInvalidValueForCast extends FunctionCallException 
{
    public FoExceptionInvalidValueForCast(ExpandedName name, Exception cause) {
        super(name,cause);
    }
    
    public String getPatternKey()
    {
        return "FoExceptionInvalidValueForCast";
    }
    
    public Object[] getArguments() {
        // The third argument is the message of the exception passed to the constructor, so the
        // cause must be non-null.
        return new Object[]{ getCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), m_cause.getMessage() };
    }

    public String getCode() {
        // Same code as the constructor-function variant; the two differ only in their pattern key.
        return "FORG0001";
    }
}
