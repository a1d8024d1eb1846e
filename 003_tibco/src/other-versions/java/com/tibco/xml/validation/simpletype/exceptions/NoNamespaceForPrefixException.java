/*
 * Signals a prefix with no namespace bound; the prefix is kept and passed as the only message
 * argument.
 */
package com.tibco.xml.validation.simpletype.exceptions;

/**
 * Thrown when a prefix has no namespace bound to it.
 */
public class NoNamespaceForPrefixException extends SimpleTypeException {

    private final String m_prefix;

    public NoNamespaceForPrefixException(final String prefix) {
        super();
        m_prefix = prefix;
    }

    public String getPrefix() {
        return m_prefix;
    }

    /**
     * Key paired with the bundle name that SimpleTypeException supplies.
     */
    public String getPatternKey() {
        return "NoNamespaceForPrefixException";
    }
    public Object[] getArguments() {
        return new Object[]{m_prefix};
    }
}
