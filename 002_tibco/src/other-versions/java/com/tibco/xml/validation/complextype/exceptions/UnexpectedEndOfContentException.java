/*
 * Signals that content ended before the model was satisfied; unlike the class name, its pattern
 * key leaves off the Exception suffix.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * UnexpectedEndOfContentException..
 */
public class UnexpectedEndOfContentException extends ContentModelException {
    
    public String getPatternKey() {
        return "UnexpectedEndOfContent";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
