package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.XmlTypedValue;

import java.text.Format;
import java.util.ResourceBundle;

public class FixedValueOverriddenException extends ValidationException {

    private final Object [] m_arguments = new Object[2];
    
    private final Format[] m_formats;
    
    /**
     * @param value
     * @param fix
     */
    public FixedValueOverriddenException(String value, XmlTypedValue fix) {
        m_arguments[0] = value;
        m_arguments[1] = fix;
        m_formats = new Format[2];
        // A plain String value needs no format, so only XmlTypedValue slots get
        // XmlTypedValueFormat.
        m_formats[0] = null;
        m_formats[1] = XmlTypedValueFormat.INSTANCE;
        
    }
    /**
     * @param value
     * @param fix
     */
    public FixedValueOverriddenException(XmlTypedValue value, XmlTypedValue fix) {
        m_arguments[0] = value;
        m_arguments[1] = fix;
        m_formats = new Format[2];
        // Here both slots hold typed values, so both use the shared XmlTypedValueFormat.
        m_formats[0] = XmlTypedValueFormat.INSTANCE;
        m_formats[1] = XmlTypedValueFormat.INSTANCE;
        
    }
    /**
     * @return the value
     */
    public String getValue() {
        // With the String constructor slot 0 is returned as is. With the other constructor,
        // slot 0 holds an XmlTypedValue, which is rendered through XmlTypedValueFormat.
        Object value = m_arguments[0];
        return (value == null || value instanceof String) ? (String)value : XmlTypedValueFormat.INSTANCE.format(value);
    }
    /**
     * @return the fix
     */
    public XmlTypedValue getFixedValue() {
        return (XmlTypedValue)m_arguments[1];
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "FixedValueOverriddenException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat (ResourceBundle bundle) {
        // Formats are fixed at construction, and the bundle is not used.
        return m_formats;
    }
}
