package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.XmlTypedValue;

import java.text.Format;
import java.util.ResourceBundle;

/**
 * Thrown when the value of an element or attribute does not match the fixed
 * value.
 */
public class FixedValueOverriddenException extends ValidationException
{

    /**
     * Slot 0 is the actual value and slot 1 the fixed value. m_formats matches these indexes.
     */
    private final Object[] m_arguments = new Object[2];
    private final Format[] m_formats;
    
    /**
     * Constructs an instance with the specified value and fixed value.
     * @param value the value
     * @param fixedValue the fixed value
     */
    public FixedValueOverriddenException(String value,
            XmlTypedValue fixedValue) {
        m_arguments[0] = value;
        m_arguments[1] = fixedValue;
        m_formats = new Format[2];
        // A String value needs no formatter, so slot 0 has none. The fixed value is always an
        // XmlTypedValue.
        m_formats[0] = null;
        m_formats[1] = XmlTypedValueFormat.INSTANCE;
    }
    
    /**
     * Constructs an instance with the specified value and fixed value.
     * @param value the value
     * @param fixedValue the fixed value
     */
    public FixedValueOverriddenException(XmlTypedValue value,
            XmlTypedValue fixedValue) {
        m_arguments[0] = value;
        m_arguments[1] = fixedValue;
        m_formats = new Format[2];
        // Both slots hold an XmlTypedValue here, so both use the same formatter.
        m_formats[0] = XmlTypedValueFormat.INSTANCE;
        m_formats[1] = XmlTypedValueFormat.INSTANCE;
    }

    
    /**
     * Returns the value.
     * @return The value
     */
    public String getValue()
    {
        if (m_arguments[0] instanceof XmlTypedValue) {
            return m_formats[0].format(m_arguments[0]);
        }
        return (String) m_arguments[0];
    }
    
    /**
     * Returns the fixed value.
     * @return The fixed value
     */
    public XmlTypedValue getFixedValue()
    {
        return (XmlTypedValue) m_arguments[1];
    }

    public String getPatternKey()
    {
        return "FixedValueOverriddenException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        // The formats are fixed at construction, and rb is not used.
        return m_formats;
    }

}
