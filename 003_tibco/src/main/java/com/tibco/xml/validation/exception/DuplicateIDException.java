/*
 * Carries a tag String as the only message argument, under the pattern key "DuplicateIDException".
 */
package com.tibco.xml.validation.exception;

public class DuplicateIDException extends ValidationException {

    private Object [] m_arguments = new Object [1];

    /**
     * @param tag
     */
    public DuplicateIDException(String tag) {
        this.m_arguments[0] = tag;
    }
    /**
     * @return the tag
     */
    public String getTag() {
        // Only the constructor fills slot 0, so this cast holds unless a caller writes into the
        // array returned by getArguments.
        return (String)m_arguments[0];
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DuplicateIDException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
    
}
