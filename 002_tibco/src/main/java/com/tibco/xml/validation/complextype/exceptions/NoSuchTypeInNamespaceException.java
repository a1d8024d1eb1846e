/*
 * Reports a type name that is not found in a namespace, keeping the local name and namespace URI
 * in final fields set once by the constructor.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * NoSuchTypeInNamespaceException
 */
public class NoSuchTypeInNamespaceException extends ContentModelException {

    public NoSuchTypeInNamespaceException(String localName, String namespaceURI) {
        this.localName = localName;
        this.namespaceURI = namespaceURI;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getPatternKey() {
        return "NoSuchTypeInNamespaceException";
    }

    public Object[] getArguments() {
        // Local name first, then namespace URI: this order fixes the position each value takes in
        // the argument list.
        return new Object[] {localName, namespaceURI, };
    }

    private final String localName;

    private final String namespaceURI;
    
}
