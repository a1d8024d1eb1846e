/*
 * Reports an attribute that has no declaration in the content model, keeping its local name and
 * returning it as the only argument that goes with a fixed pattern key.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * UndeclaredAttributeException.
 */
public class UndeclaredAttributeException extends ContentModelException {

    public UndeclaredAttributeException(String localName) {
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPatternKey() {
        return "UndeclaredAttributeException";
    }

    public Object[] getArguments() {
        return new Object[] {localName, };
    }

    private String localName = null;
    
}
