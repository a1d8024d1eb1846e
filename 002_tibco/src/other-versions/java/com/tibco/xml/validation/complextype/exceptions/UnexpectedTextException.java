/*
 * Signals text where the content model does not allow it, with a fixed pattern key and no message
 * arguments.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * UnexpectedTextException
 */
public class UnexpectedTextException extends ContentModelException {

    public String getPatternKey() {
        return "UnexpectedTextException";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

}
