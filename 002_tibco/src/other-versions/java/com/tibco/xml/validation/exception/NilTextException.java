package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

/**
 * Thrown if an element nilled via
 * xsi:nil with a value of true does not have empty content.
 */
public class NilTextException extends ValidationException
{

    /**
     * Slot 0 is the text found inside the nilled element, and slot 1 its declaration. The getters
     * rely on this order.
     */
    private Object[] m_arguments = new Object[2];
    
    public NilTextException(String text, SmElement elemDecl)
    {
        m_arguments[0] = text;
        m_arguments[1] = elemDecl;
    }
    
    public String getText()
    {
        return (String) m_arguments[0];
    }
    
    public SmElement getDecl()
    {
        return (SmElement) m_arguments[1];
    }

    public String getPatternKey()
    {
        return "NilTextException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
