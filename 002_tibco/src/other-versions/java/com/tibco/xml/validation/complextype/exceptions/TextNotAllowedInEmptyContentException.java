/*
 * Signals character text inside empty content; with nothing to report beyond that fact,
 * getArguments returns a new empty array on each call.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * TextNotAllowedInEmptyContentException.
 */
public class TextNotAllowedInEmptyContentException extends ContentModelException {
    
    public String getPatternKey() {
        return "TextNotAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

}
