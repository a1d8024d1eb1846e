package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

/**
 * Thrown if an xsi:type attribute specifies a type which is not derived
 * from the declared element type.
 */
public class InvalidExplicitTypeException extends ValidationException
{

    private Object[] m_arguments = new Object[2];
    
    public InvalidExplicitTypeException(ExpandedName elementName, SmType type)
    {
        // The order is the reverse of the parameters: slot 0 is the type and slot 1 the element
        // name, which the getters rely on.
        m_arguments[0] = type;
        m_arguments[1] = elementName;
    }
    
    public ExpandedName getElementName()
    {
        return (ExpandedName) m_arguments[1];
    }
    
    public SmType getType()
    {
        return (SmType) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "InvalidExplicitTypeException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
