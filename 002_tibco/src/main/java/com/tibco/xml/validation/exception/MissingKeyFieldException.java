package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.ResourceBundle;

/**
 * Thrown if an instance does not contain enough key fields as
 * specified in the schema.
 */
public class MissingKeyFieldException extends ValidationException
{

    /**
     * Slot 0 is the key constraint and slot 1 the field position as an Integer. getIndex unboxes
     * it, so a null index fails there.
     */
    private Object[] m_arguments = new Object[2];
    private Format[] m_formats;
    
    /**
     * Constructs an instance.
     * @param key The identity-constraint definition
     * @param index The position of a field within the &lt;xs:key&gt; element
     */
    public MissingKeyFieldException(SmIdentityConstraint key , Integer index)
    {
        m_arguments[0] = key;
        m_arguments[1] = index;
        m_formats = new Format[2];
        m_formats[0] = new ConstraintFormat();
        // The position is a plain number and needs no formatter. Only the constraint gets
        // ConstraintFormat.
        m_formats[1] = null;
    }
    
    /**
     * Returns the identity-constraint definition.
     * @return The identity-constraint definition
     */
    public SmIdentityConstraint getConstraint()
    {
        return (SmIdentityConstraint) m_arguments[0];
    }
    
    /**
     * Returns the position of a field within the &lt;xs:key&gt; element.
     * @return The position of a field within the &lt;xs:key&gt; element
     */
    public int getIndex()
    {
        return ((Integer) m_arguments[1]).intValue();
    }

    public String getPatternKey()
    {
        return "MissingKeyFieldException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        return m_formats;
    }

}
