package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Thrown when required elements are not declared.
 */
public class MissingElementsInAllGroupException extends ValidationException
{

    private final Object[] m_arguments = new Object[1];
    private final Format[] m_formats;
    
    /**
     * Constructs an instance with the list of expanded names of the missing elements.
     * @param missingSet List of expanded names of the missing elements
     */
    public MissingElementsInAllGroupException(List missingSet)
    {
        // Slot 0 is the list of missing element names. Its format needs a bundle, so it is created
        // in getFormat.
        m_arguments[0] = missingSet;
        m_formats = new Format[1];
    }
    
    /**
     * Returns the list of expanded names of the missing elements.
     * @return The list of expanded names of the missing elements
     */
    public List getNames()
    {
        return (List) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "MissingElementsInAllGroupException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        // The prefix and separator come from bundle keys, with no suffix. Each call overwrites the
        // shared array.
        m_formats[0] = new DelimitedListFormat("semicolonExpectedSpace", "spacedOr", null, rb);
        return m_formats;
    }

}
