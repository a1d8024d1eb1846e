/*
 * Reports a dynamic error raised while one argument of a function call was evaluated. It keeps the
 * argument's zero-based index and the underlying cause for the message.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class FunctionCallExceptionDynamicErrorInArgument extends FunctionCallException {
    private final int m_index;

    public FunctionCallExceptionDynamicErrorInArgument(int index, ExpandedName name, Exception cause) {
        super(name, cause);
        // The cause is required because getArguments reads its message; the check can only follow
        // the super call.
        if(cause == null)
            throw new NullPointerException();
        m_index = index;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey()
    {
        return "FunctionCallExceptionDynamicErrorInArgument";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
        // The index is stored zero-based but shown one-based, so index 0 appears as "1".
        return new Object[] { Integer.toString(m_index + 1), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), m_cause.getMessage() };
    }    
}
