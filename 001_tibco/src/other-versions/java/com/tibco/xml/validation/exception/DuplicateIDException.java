/*
 * Holds one identifier string as the only message argument for the DuplicateIDException pattern;
 * getId casts it back.
 */
package com.tibco.xml.validation.exception;

public class DuplicateIDException extends ValidationExceptionBase {

    private Object[] arguments = new Object[1];

    public String getId() {
        return (String) arguments[0];
    }

    public String getPatternKey() {
        return "DuplicateIDException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public DuplicateIDException(String val) {
        arguments[0] = val;
    }
}
