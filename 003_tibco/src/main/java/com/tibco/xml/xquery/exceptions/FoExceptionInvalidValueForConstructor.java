/*
 * Reports a failed constructor function call, built the same way as the cast variant. The wrapped
 * cause's message follows the error code and the function's display name in the message arguments.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class FoExceptionInvalidValueForConstructor extends FunctionCallException {
    public FoExceptionInvalidValueForConstructor(ExpandedName name, Exception cause) {
        super(name,cause);
    }

    public String getPatternKey()
    {
        return "FoExceptionInvalidValueForConstructor";
    }
    
    public Object[] getArguments() {
        // Reads the message of the cause given to the constructor, so that cause must be non-null.
        return new Object[]{ getCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), m_cause.getMessage() };
    }

    public String getCode() {
        return "FORG0001";
    }

}
