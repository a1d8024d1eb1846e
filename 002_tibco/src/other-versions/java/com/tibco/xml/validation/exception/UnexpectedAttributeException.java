/*
 * Validation exception for an attribute that has no declaration. It holds the attribute's expanded
 * name as its only message argument, which getName casts back.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Thrown if undeclared attributes are present.
 */
public class UnexpectedAttributeException extends ValidationException
{

    private Object[] m_arguments = new Object[1];
    
    public UnexpectedAttributeException(ExpandedName name)
    {
        m_arguments[0] = name;
    }
    
    public ExpandedName getName()
    {
        return (ExpandedName) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "UnexpectedAttributeException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
