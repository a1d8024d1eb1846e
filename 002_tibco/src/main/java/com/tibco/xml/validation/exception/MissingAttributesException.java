/*
 * Validation exception with one untyped argument describing the missing required attributes, with
 * its message chosen by a fixed pattern key.
 */
package com.tibco.xml.validation.exception;

/**
 * Thrown if required attributes are not present.
 */
public class MissingAttributesException extends ValidationException
{

    private Object[] m_arguments = new Object[1];
    
    public MissingAttributesException(Object missingAttributes)
    {
        m_arguments[0] = missingAttributes;
    }
    
    public String getPatternKey()
    {
        return "MissingAttributesException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
