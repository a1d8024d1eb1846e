package com.tibco.xml.validation.exception;

/**
 * An attempt was made to resolve a prefix and no binding could be found for it.
 *
 */
public class UnresolvedPrefixException extends ValidationException{

    private Object[] m_arguments;

    /**
     * Argument order is prefix, then type; with no getters, these values are reachable only
     * through getArguments.
     */
    public UnresolvedPrefixException(String prefix, String type) {
        m_arguments = new Object[2];
        m_arguments[0] = prefix;
        m_arguments[1] = type;
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnresolvedPrefixException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
