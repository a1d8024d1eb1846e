/*
 * Function-call error whose single message argument is the function's name as rendered by
 * XQuery.getDisplayQNameElseExpandedForm; it holds no further state.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class ThreeArgsError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FunctionCallExceptionRequiresThreeArgs"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {XQuery.getDisplayQNameElseExpandedForm(getFunctionName())};
    }

    public ThreeArgsError(ExpandedName name) {
        super(name);
    }

}
