/*
 * Fills the FoExceptionMoreThanOneItem pattern with error code FORG0003 and the function name's
 * expanded form, where sibling classes use XQuery's display form; FunctionCallException rejects a
 * null name.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Multiple items returned.
 */
public class MultipleItemsException extends FunctionCallException {
    public String getPatternKey() {
        return "FoExceptionMoreThanOneItem";
    }

    public Object[] getArguments() {
        return new Object[] { getErrorCode(), getFunctionName().getExpandedForm() };
    }

    public String getErrorCode() {
        return "FORG0003";
    }

    public MultipleItemsException(ExpandedName name) {
        super(name);
    }
}
