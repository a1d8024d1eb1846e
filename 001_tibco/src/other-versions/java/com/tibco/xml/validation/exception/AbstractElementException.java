/*
 * Holds one ExpandedName as the only message argument for the AbstractElementException pattern
 * key; getName reads it back with a cast.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class AbstractElementException extends ValidationExceptionBase {

    /**
     * One slot, filled only by the constructor.
     */
    private Object[] arguments = new Object[1];

    public ExpandedName getName() {
        return (ExpandedName) arguments[0];
    }

    public String getPatternKey() {
        return "AbstractElementException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public AbstractElementException(ExpandedName val) {
        arguments[0] = val;
    }
}
