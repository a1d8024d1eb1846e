/*
 * Reports an illegal argument passed to a function, with the wrapped cause explaining why. Its
 * message arguments are the function's display name and then the cause's message, with no error
 * code in front, unlike the Fo exceptions.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * <code>ExprException</code> that occurs because an illegal argument was passed to a function.
 */
public class FunctionCallExceptionIllegalArgument extends FunctionCallException {

    public FunctionCallExceptionIllegalArgument(ExpandedName name, Exception cause) {
        super(name, cause);
        // A null cause is refused because getArguments needs its message; the NullPointerException
        // carries the LocaleIndependentMessage class name as its text.
        if(cause == null) {
            throw new NullPointerException(LocaleIndependentMessage.class.getName());
        }
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FunctionCallExceptionIllegalArgument";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        return new Object[] { XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), m_cause.getMessage() };
    }    
}
