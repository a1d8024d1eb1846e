package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * An attempt was to add content inside an element with xsi:nil=true.
 *
 */
public class UnexpectedContentInNilledElementException extends ValidationException{

    /**
     * getArguments returns this array itself, so slot 0 must stay the ExpandedName that getName
     * casts back.
     */
    private Object[] m_arguments;

    public UnexpectedContentInNilledElementException(ExpandedName name) {
        m_arguments = new Object[1];
        m_arguments[0] = name;
    }

    public ExpandedName getName() {
        return (ExpandedName) m_arguments[0];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnexpectedContentInNilledElementException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
