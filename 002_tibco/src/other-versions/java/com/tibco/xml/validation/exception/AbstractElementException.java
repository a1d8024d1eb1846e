package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Thrown if an element is decalred as an instance of an abstract element.
 */
public class AbstractElementException extends ValidationException
{

    /**
     * Slot 0 holds the abstract element's ExpandedName. getName casts it back, so the constructor
     * must keep that type there.
     */
    private Object[] m_arguments = new Object[1];
    
    
    /**
     * Constructs an instance.
     * @param name The expanded name
     */
    public AbstractElementException(ExpandedName name)
    {
        m_arguments[0] = name;
    }
    
    /**
     * Returns the expanded name.
     * @return The expanded name
     */
    public ExpandedName getName()
    {
        return (ExpandedName) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "AbstractElementException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
