/*
 * Signals an element where only text content is allowed; it captures no values, so the argument
 * array is empty.
 */
package com.tibco.xml.validation.complextype.exceptions;

public class ElementsNotAllowedInTextOnlyContentException extends ContentModelException {
    
    public String getPatternKey() {
        return "ElementsNotAllowedInTextOnlyContentException";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

}
