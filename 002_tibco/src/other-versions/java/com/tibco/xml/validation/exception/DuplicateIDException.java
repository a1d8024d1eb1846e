package com.tibco.xml.validation.exception;

/**
 * Thrown on schema documents that do not conform to
 * the W3C XML Schema recommendation as there are duplicate IDs.
 */
public class DuplicateIDException extends ValidationException
{

    /**
     * Slot 0 holds the repeated ID as a String, which getTag casts back. getArguments returns this
     * same array.
     */
    private Object[] m_arguments = new Object[1];
    
    /**
     * Constructs an instance.
     * @param tag Duplicate ID
     */
    public DuplicateIDException(String tag)
    {
        m_arguments[0] = tag;
    }
    
    /**
     * Returns the duplicate ID.
     * @return The duplicate ID
     */
    public String getTag()
    {
        return (String) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "DuplicateIDException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
