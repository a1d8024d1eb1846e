/*
 * Function-call error whose single message argument is the function's name as rendered by
 * XQuery.getDisplayQNameElseExpandedForm; it keeps no other state.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class TwoOrThreeArgsError
        extends FunctionCallException {

    public String getPatternKey() {
        return "FunctionCallExceptionRequiresTwoOrThreeArgs"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {XQuery.getDisplayQNameElseExpandedForm(getFunctionName())};
    }

    public TwoOrThreeArgsError(ExpandedName name) {
        super(name);
    }

}
