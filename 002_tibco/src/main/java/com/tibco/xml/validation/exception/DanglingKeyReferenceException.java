package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Thrown if a key reference constraint is violated.
 */
public class DanglingKeyReferenceException extends ValidationException
{

    /**
     * Slot 0 holds the constraint and slot 1 the tuple of field values. m_formats uses the same
     * indexes.
     */
    private final Object[] m_arguments = new Object[2];
    private final Format[] m_formats;
    
    /**
     * Constructs an instance.
     * @param constraint The identity-constraint definition of type key or key reference
     * @param tuple The list of corresponding values selected by the field
     * XPath expessions
     */
    public DanglingKeyReferenceException(SmIdentityConstraint constraint , List tuple)
    {
        m_arguments[0] = constraint;
        m_arguments[1] = tuple;
        m_formats = new Format[2];
        // Slot 1 is filled only in getFormat, because its list format needs the ResourceBundle
        // passed there.
        m_formats[0] = new ConstraintFormat();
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
     * Returns the list of XPath expessions.
     * @return The list of XPath expessions
     */
    public List getFields()
    {
        return (List) m_arguments[1];
    }

    public String getPatternKey()
    {
        return "DanglingKeyReferenceException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        // This is rebuilt on every call, so the list format follows the bundle passed last. The
        // array returned is shared.
        m_formats[1] = new DelimitedListFormat("openBracket", "comma", "closeBracket", rb);
        return m_formats;
    }

}
