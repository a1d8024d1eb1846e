/*
 * Reports a namespace URI for which no schema is available, returning that URI from its getter and
 * as the only argument that goes with a fixed key.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * NoSchemaForNamespaceException
 */
public class NoSchemaForNamespaceException extends ContentModelException {

    public NoSchemaForNamespaceException(String namespaceURI) {
        this.namespaceURI = namespaceURI;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getPatternKey() {
        return "NoSchemaForNamespaceException";
    }

    public Object[] getArguments() {
        return new Object[] {namespaceURI, };
    }

    private String namespaceURI = null;
    
}
