package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

/**
 * Thrown if an instance element has an xsi:nil attribute with a value of <em>true</em>
 * and the element declaration has <em>nillable=&quot;false&quot;</em>.
 */
public class InvalidNilAttributeException extends ValidationException
{

    /**
     * Slot 0 holds the element declaration that rejected xsi:nil, which getDecl casts back.
     */
    private Object[] m_arguments = new Object[1];
    
    public InvalidNilAttributeException(SmElement elemDecl)
    {
        m_arguments[0] = elemDecl;
    }
    
    public SmElement getDecl()
    {
        return (SmElement) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "InvalidNilAttributeException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
