/*
 * Holds the namespace prefix that could not be resolved while compiling a QName value. The prefix
 * is available through a getter and is also paired with a fixed pattern key for locale-independent
 * message formatting.
 */
package com.tibco.xml.validation.simpletype.exceptions;

public class NoNamespaceForPrefixException extends SimpleTypeException {

    private final String m_prefix;

    /**
     * Constructor.
     *
     */
    public NoNamespaceForPrefixException(String prefix) {
        m_prefix = prefix;
    }

    /**
     * Gets the prefix.
     *
     */
    public String getPrefix() {
        return m_prefix;
    }

    /* @see com.tibco.util.exceptions.LocaleIndependentException#getPatternKey() */
    public String getPatternKey() {
        return "NoNamespaceForPrefixException";
    }

    /* @see com.tibco.util.exceptions.LocaleIndependentException#getArguments() */
    public Object[] getArguments() {
        // The prefix is the only argument supplied for the message pattern.
        return new Object[] {
            m_prefix
        };
    }
}
