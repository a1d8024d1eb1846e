/*
 * Reports a namespace prefix that has no bound namespace; the prefix is stored unchanged and
 * returned by its getter and as the only message argument.
 */
package com.tibco.xml.validation.complextype.exceptions;

/**
 * NoNamespaceForPrefixException
 */
public class NoNamespaceForPrefixException extends ContentModelException {

    public NoNamespaceForPrefixException(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPatternKey() {
        return "NoNamespaceForPrefixException";
    }

    public Object[] getArguments() {
        return new Object[] {prefix, };
    }

    private final String prefix;
    
}
