/*
 * Carries an element's expanded name as the only message argument, under the pattern key
 * "DuplicateElementInAllGroupException".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class DuplicateElementInAllGroupException extends ValidationException {

    private Object [] m_arguments = new Object [1];

    public DuplicateElementInAllGroupException (ExpandedName name) {
        this.m_arguments[0] = name;
    }
    /**
     * @return the name
     */
    public ExpandedName getName() {
        return (ExpandedName)m_arguments[0];
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DuplicateElementInAllGroupException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        // Returns the live array, so replacing slot 0 changes what getName returns.
        return m_arguments;
    }
    
    
}
