/*
 * Carries an identity constraint as the only message argument, under the pattern key
 * "DuplicateKeyFieldException", and does not override getFormat.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

public class DuplicateKeyFieldException extends ValidationException {

    private Object [] m_arguments = new Object [1];

    /**
     * @param constraint
     */
    public DuplicateKeyFieldException(SmIdentityConstraint constraint) {
        m_arguments[0] = constraint;
    }
    
    /**
     * @return the constraint
     */
    public SmIdentityConstraint getConstraint() {
        // Cast back from slot 0, which the constructor fills and getArguments exposes as a live
        // array.
        return (SmIdentityConstraint)m_arguments[0];
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DuplicateKeyFieldException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
}
