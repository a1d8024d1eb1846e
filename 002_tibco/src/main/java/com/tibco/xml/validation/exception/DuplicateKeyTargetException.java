package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Thrown when multiple identiy-constraint definitions of type <code>ID</code> select the same &quot;node&quot; in an instance.
 */
public class DuplicateKeyTargetException extends ValidationException
{

    /**
     * Slot 0 is the key or unique constraint, and slot 1 the tuple of selected field values.
     * m_formats uses the same indexes.
     */
    private final Object[] m_arguments = new Object[2];
    private final Format[] m_formats;
    
    /**
     * Constructs an instance.
     * @param constraint The identity-constraint definition of type <code>key</code> or <code>unique</code>
     * @param tuple The list of corresponding value selected by the field XPath expessions
     */
    public DuplicateKeyTargetException(SmIdentityConstraint constraint, List tuple)
    {
        m_arguments[0] = constraint;
        m_arguments[1] = tuple;
        m_formats = new Format[2];
        // Slot 1 stays null until getFormat supplies a list format built from the bundle.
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
        return "DuplicateKeyTargetException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }
    
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        // Each call replaces this with a format built from rb. The array returned is the shared
        // field, not a copy.
        m_formats[1] = new DelimitedListFormat("openBracket", "comma", "closeBracket", rb);
        return m_formats;
    }

}
