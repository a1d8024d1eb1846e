/*
 * Signals element content where the content model allows none; it keeps no details, so its
 * argument array is always empty.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * ElementsNotAllowedInEmptyContentException
 */
public class ElementsNotAllowedInEmptyContentException extends ContentModelException {
    
    public String getPatternKey() {
        return "ElementsNotAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

}
