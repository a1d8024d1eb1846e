/*
 * Carries an element declaration as the only message argument, under the pattern key
 * "InvalidNilAttributeException".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

public class InvalidNilAttributeException extends ValidationException {

    private Object [] m_arguments = new Object [1];
    
    /**
     * @param element
     */
    public InvalidNilAttributeException(SmElement element) {
        this.m_arguments[0] = element;
    }
    
    /**
     * @return the declaration
     */
    public SmElement getDecl() {
        // Cast back from slot 0 of the same array that getArguments hands out, so a caller writing
        // to that array changes this result.
        return (SmElement)m_arguments[0];
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "InvalidNilAttributeException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
}
