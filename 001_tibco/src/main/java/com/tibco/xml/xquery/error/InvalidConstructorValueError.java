/*
 * Function-call error for a rejected constructor value that reports a fixed error code, the
 * function's display name and the message of the inherited cause, in that order.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class InvalidConstructorValueError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FoExceptionInvalidValueForConstructor"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {
            errorCode(),
            XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
            m_cause.getMessage()};
    }

    /**
     * The code is also the first message argument, so overriding errorCode changes both.
     */
    public String errorCode() {
        return "FORG0001"; //$NON-NLS-1$
    }

    public InvalidConstructorValueError(ExpandedName name, Exception cause) {
        super(name, cause);
    }

}
