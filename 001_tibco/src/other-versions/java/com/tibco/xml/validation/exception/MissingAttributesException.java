/*
 * Holds one untyped value as the only message argument for the MissingAttributesException pattern,
 * with no getter and no custom format.
 */
package com.tibco.xml.validation.exception;

public class MissingAttributesException extends ValidationExceptionBase {

    private Object[] arguments = new Object[1];

    public String getPatternKey() {
        return "MissingAttributesException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public MissingAttributesException(Object val) {
        arguments[0] = val;
    }
}
