/*
 * Reports a failed cast in a named function: getPatternKey picks FoExceptionInvalidValueForCast,
 * and getArguments supplies error code FORG0001, the display form of the function name and the
 * cause's message.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * Cast failure.
 */
public class InvalidCastException extends FunctionCallException {
    public String getPatternKey() {
        return "FoExceptionInvalidValueForCast";
    }

    public Object[] getArguments() {
        return new Object[] { getErrorCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
                m_cause.getMessage() };
    }

    public String getErrorCode() {
        return "FORG0001";
    }

    public InvalidCastException(ExpandedName name, Exception cause) {
        super(name, cause);
    }
}
