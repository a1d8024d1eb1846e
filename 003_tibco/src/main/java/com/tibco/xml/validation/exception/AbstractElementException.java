/*
 * Carries an element's expanded name as the only message argument, under the pattern key
 * "AbstractElementException".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class AbstractElementException extends ValidationException {

    private Object [] m_arguments = new Object [1];

    /**
     * @param name
     */
    public AbstractElementException(ExpandedName name) {
        m_arguments[0] = name;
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
        return "AbstractElementException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        // Returns the live array, not a copy, so a caller writing to slot 0 changes what getName
        // returns.
        return m_arguments;
    }
    
}
