/*
 * Holds a parent SmType and an explicit type name as arguments for the
 * InvalidExplicitTypeException pattern, so in the message argument 0 is the parent type and
 * argument 1 the name.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

public class InvalidExplicitTypeException extends ValidationExceptionBase {

    private Object[] arguments = new Object[2];

    // the constructor stores the parent type first and the explicit type name second
    public ExpandedName getName() {
        return (ExpandedName) arguments[1];
    }

    public SmType getType() {
        return (SmType) arguments[0];
    }

    public String getPatternKey() {
        return "InvalidExplicitTypeException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    /**
     * For example, new InvalidExplicitTypeException(n, t) makes getArguments() return {t, n}.
     */
    public InvalidExplicitTypeException(ExpandedName type, SmType parentType) {
        arguments[0] = parentType;
        arguments[1] = type;
    }
}
