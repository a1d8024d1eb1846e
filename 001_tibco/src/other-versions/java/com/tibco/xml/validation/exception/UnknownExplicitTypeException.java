/*
 * Splits an ExpandedName into its namespace URI and local name, stored as message arguments 0 and
 * 1 for the UnknownExplicitTypeException pattern, so the message can place each part on its own.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnknownExplicitTypeException extends ValidationExceptionBase {

    private Object[] arguments = new Object[2];

    public String getNamespaceUri() {
        return (String) arguments[0];
    }
    public String getLocalName() {
        return (String) arguments[1];
    }

    public String getPatternKey() {
        return "UnknownExplicitTypeException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public UnknownExplicitTypeException(ExpandedName type) {
        // A null type makes these calls throw NullPointerException.
        arguments[0] = type.getNamespaceURI();
        arguments[1] = type.getLocalName();
    }
}
