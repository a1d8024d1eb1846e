/*
 * Holds the name of one element as the only message argument for the
 * UnexpectedElementInSimpleValueException pattern.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnexpectedElementInSimpleValueException extends ValidationExceptionBase {

    private Object[] arguments = new Object[1];

    /**
     * Casts the stored argument back to the ExpandedName the constructor took.
     */
    public ExpandedName getName() {
        return (ExpandedName) arguments[0];
    }

    public String getPatternKey() {
        return "UnexpectedElementInSimpleValueException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public UnexpectedElementInSimpleValueException(ExpandedName elementName) {
        arguments[0] = elementName;
    }
}
