/*
 * Function-call error with a fixed error code that reports that code followed by the function's
 * display name as its two message arguments.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class UndefinedContextItemError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FoExceptionUndefinedContextItem"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        // Calls errorCode instead of repeating the literal, so an override of errorCode also
        // changes the message.
        return new Object[] {
            errorCode(),
            XQuery.getDisplayQNameElseExpandedForm(getFunctionName())};
    }

    public String errorCode() {
        return "FONC0001"; //$NON-NLS-1$
    }

    public UndefinedContextItemError(ExpandedName name) {
        super(name);
    }

}
