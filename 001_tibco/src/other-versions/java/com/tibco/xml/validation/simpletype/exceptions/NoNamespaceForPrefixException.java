/*
 * Reports a namespace prefix that could not be resolved, passing the prefix as the only format
 * argument under a fixed pattern key.
 */
package com.tibco.xml.validation.simpletype.exceptions;

public class NoNamespaceForPrefixException extends SimpleTypeException {

    /**
     * Prefix
     */
    private final String prefix;

    public String getPrefix() {
        return prefix;
    }

    public String getPatternKey() {
        return "NoNamespaceForPrefixException";
    }

    public Object[] getArguments() {
        return new Object[]{prefix};
    }
    
    /**
     * Create exception.
     * @param prefix Prefix
     */
    public NoNamespaceForPrefixException(String prefix) {
        this.prefix = prefix;
    }
}
