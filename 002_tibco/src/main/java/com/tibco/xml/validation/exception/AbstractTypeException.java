package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

/**
 * Thrown if an element is declared as an instance of an abstract type.
 */
public class AbstractTypeException extends ValidationException
{

    /**
     * Slot 0 holds either an SmType or an ExpandedName, depending on the constructor. Readers of
     * getArguments must accept both.
     */
    private Object[] m_arguments = new Object[1];
    
    
    /**
     * Constructs an instance with the specified type.
     * @param type The type
     */
    public AbstractTypeException(SmType type)
    {
        m_arguments[0] = type;
    }
    
    /**
     * Constructs an instance with the specified expanded name.
     * @param name The abstract XML type
     */
    public AbstractTypeException(ExpandedName name)
    {
        m_arguments[0] = name;
    }

    public String getPatternKey()
    {
        return "AbstractTypeException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
