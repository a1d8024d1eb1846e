package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Thrown when duplicate elements are found in an all group.
 */
public class DuplicateElementInAllGroupException extends ValidationException
{

    /**
     * Slot 0 holds the repeated element's ExpandedName, which getName casts back.
     */
    private Object[] m_arguments = new Object[1];
    
    /**
     * Constructs an instance.
     * @param name The expanded name
     */
    public DuplicateElementInAllGroupException(ExpandedName name)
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
        return "DuplicateElementInAllGroupException";
    }

    public Object[] getArguments()
    {
        // The internal array is returned directly, not copied.
        return m_arguments;
    }

}
