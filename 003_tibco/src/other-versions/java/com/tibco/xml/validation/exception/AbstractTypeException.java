/*
 * Reports an abstract type, identified either by its SmType or by an expanded name. Both
 * constructors fill the same single argument slot.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

public class AbstractTypeException extends ValidationException {

    /**
     * Holds either an SmType or an ExpandedName, depending on which constructor ran, so a reader
     * must check its type before using it.
     */
    private Object [] m_arguments = new Object [1];

    public AbstractTypeException(SmType type) {
        m_arguments[0] = type;
    }

    public AbstractTypeException(ExpandedName name) {
        m_arguments[0] = name;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "AbstractTypeException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
}
