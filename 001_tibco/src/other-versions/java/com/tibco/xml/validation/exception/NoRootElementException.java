package com.tibco.xml.validation.exception;

/**
 * Thrown if the document has no root element.
 */
public class NoRootElementException extends ValidationExceptionBase {

    public String getPatternKey() {
        return "NoRootElementException";
    }

    /**
     * This message takes no arguments, so none are supplied.
     */
    public Object[] getArguments() {
        return null;
    }
}
