/*
 * Function-call error that records which argument of a function failed and wraps the underlying
 * exception, reporting a one-based argument position in its message.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class DynamicArgumentError
        extends FunctionCallException {

    private final int index;

    public String getPatternKey() {
        return "FunctionCallExceptionDynamicErrorInArgument"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        // The index is stored zero-based but shown one-based, so an argIndex of 0 appears as "1".
        return new Object[] {
            Integer.toString(index + 1),
            XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
            m_cause.getMessage()};
    }

    public DynamicArgumentError(
            int argIndex,
            ExpandedName name,
            Exception cause) {
        super(name, cause);
        if (cause == null) {
            throw new NullPointerException();
        }
        index = argIndex;
    }

}
