package com.tibco.xml.validation.exception;

/**
 *  An attempt to add text was received, but only Elements expected at that point.
 *
 */
public class UnexpectedTextException extends ValidationException{


    private Object[] m_arguments;

    /**
     * The text is argument 0, and getText reads it back with a String cast.
     */
    public UnexpectedTextException(String text) {
        m_arguments = new Object[1];
        m_arguments[0] = text;
    }

    public String getText() {
        return (String) m_arguments[0];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnexpectedTextException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
