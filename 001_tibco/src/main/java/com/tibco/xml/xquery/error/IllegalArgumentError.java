/*
 * Function-call error that wraps an exception and reports the function's display name together
 * with the message of the inherited m_cause.
 */
package com.tibco.xml.xquery.error;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class IllegalArgumentError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FunctionCallExceptionIllegalArgument"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return
            new Object[] {
                    XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
                m_cause.getMessage()};
    }

    public IllegalArgumentError(ExpandedName name, Exception cause) {
        super(name, cause);
        // A null cause is rejected with NullPointerException, but only after the superclass
        // constructor has already run.
        if (cause == null) {
            throw new NullPointerException(LocaleIndependentMessage.class.getName());
        }
    }
}
