/*
 * Pairs an element name with an explicitly given type and exposes both as message arguments, under
 * the pattern key "InvalidExplicitTypeException".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

public class InvalidExplicitTypeException extends ValidationException {

    private Object []  m_arguments = new Object[2];

    /**
     * @param name
     * @param type
     */
    public InvalidExplicitTypeException(ExpandedName name, SmType type) {
        // The type goes in slot 0 and the name in slot 1, the reverse of the constructor's
        // parameter order. Anything that indexes getArguments must follow this slot order.
        m_arguments[0] = type;
        m_arguments[1] = name;
    }
    /**
     * @return the element name
     */
    public ExpandedName getElementName() {
        return (ExpandedName)m_arguments[1];
    }
    /**
     * @return the type
     */
    public SmType getType() {
        return (SmType)m_arguments[0];
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "InvalidExplicitTypeException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
}
