package com.tibco.xml.validation.exception;

import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.ValidationContext;

/**
 * Thrown if IDREF attributes do not point to existing ID attributes.
 */
public class DanglingIDReferenceException extends ValidationException
{

    /**
     * Slot 0 is the IDREF value and slot 1 the LocationContext or ValidationContext. The getters cast by position, so
     * the order must not change.
     */
    private Object[] m_arguments = new Object[2];
    
    /**
     * Constructs and instance with the specified IDREF tag value and context.
     * @param tag The IDREF tag value 
     * @param context The context where this error is found in the schema document
     */
    public DanglingIDReferenceException(String tag, LocationContext context)
    {
        m_arguments[0] = tag;
        m_arguments[1] = context;
    }

    /**
     * Constructs an instance with the IDREF value and the validation state where it appeared;
     * InstanceValidator reports with this one.
     */
    public DanglingIDReferenceException(String tag, ValidationContext state)
    {
        m_arguments[0] = tag;
        m_arguments[1] = state;
    }
    
    /**
     * Returns the IDREF tag value.
     * @return The IDREF tag value
     */
    public String getTag()
    {
        return (String) m_arguments[0];
    }
    
    /**
     * Returns the context where this error is found in the schema document.
     * @return The context
     */
    public LocationContext getContext()
    {
        return (LocationContext) m_arguments[1];
    }

    /**
     * Returns the validation state given to the ValidationContext constructor.
     */
    public ValidationContext getState()
    {
        return (ValidationContext) m_arguments[1];
    }

    public String getPatternKey()
    {
        return "DanglingIDReferenceException";
    }

    /**
     * This is the internal array, not a copy. Changing its slots changes what getTag and
     * getContext return.
     */
    public Object[] getArguments()
    {
        return m_arguments;
    }

}
