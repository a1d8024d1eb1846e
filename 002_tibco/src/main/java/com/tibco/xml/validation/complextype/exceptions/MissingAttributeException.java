/*
 * Reports a required attribute that was not found, keeping its local name and returning it as the
 * only argument that goes with a fixed pattern key.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * MissingAttributeException
 */
public class MissingAttributeException extends ContentModelException {

    public MissingAttributeException(String localName) {
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPatternKey() {
        return "MissingAttributeException";
    }

    public Object[] getArguments() {
        return new Object[] {localName, };
    }

    private String localName = null;
    
}
