package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * An attempt to use a specified type not known to the class library.
 *
 */
public class UnknownExplicitTypeException extends ValidationException {

    private Object[] m_arguments;

    /**
     * The name is split into namespace URI at slot 0 and local name at slot 1; a null name throws
     * NullPointerException here.
     */
    public UnknownExplicitTypeException(ExpandedName name) {
        m_arguments = new Object[2];
        m_arguments[0] = name.getNamespaceURI();
        m_arguments[1] = name.getLocalName();
    }

    /** Get the local name */
    public String getLocalName() {
        return (String) m_arguments[1];
    }

    /** Get a name space URI */
    public String getNamespaceURI() {
        return (String) m_arguments[0];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnknownExplicitTypeException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
