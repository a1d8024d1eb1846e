/*
 * Function-call error that reports a fixed error code and the function's name in expanded form.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;

public class NoItemsError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FoExceptionNoItems"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        // Uses the expanded form directly, where the neighbouring errors go through the
        // display-name helper in XQuery.
        return new Object[] {errorCode(), getFunctionName().getExpandedForm()};
    }

    public String errorCode() {
        return "FORG0004"; //$NON-NLS-1$
    }

    public NoItemsError(ExpandedName name) {
        super(name);
    }

}
