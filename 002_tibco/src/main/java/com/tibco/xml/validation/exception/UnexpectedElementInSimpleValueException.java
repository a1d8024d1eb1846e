package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * An attempt was to add an element to an element that is defined to be
 * an element that can only have text content.
 *
 */
public class UnexpectedElementInSimpleValueException extends ValidationException{

    /**
     * The only argument is the element name at slot 0; getName casts it back, so nothing else may
     * be stored there.
     */
    private Object[] m_arguments;

    public UnexpectedElementInSimpleValueException(ExpandedName name) {
        m_arguments = new Object[1];
        m_arguments[0] = name;
    }

    public ExpandedName getName() {
        return (ExpandedName) m_arguments[0];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnexpectedElementInSimpleValueException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
