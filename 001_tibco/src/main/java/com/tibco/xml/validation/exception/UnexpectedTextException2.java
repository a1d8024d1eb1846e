/*
 * Holds one text string as the only message argument; its pattern key is UnexpectedTextException,
 * not the class name, and getText casts the argument back.
 */
package com.tibco.xml.validation.exception;

public class UnexpectedTextException2 extends ValidationExceptionBase {

    private Object[] arguments = new Object[1];

    public String getText() {
        return (String) arguments[0];
    }

    public String getPatternKey() {
        return "UnexpectedTextException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public UnexpectedTextException2(String text) {
        arguments[0] = text;
    }
}
