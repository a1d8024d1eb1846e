package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

/**
 * Thrown if multiple identity-constraint definitions select the same field in an instance.
 */
public class DuplicateKeyFieldException extends ValidationException
{

    /**
     * There is one slot, for the constraint. This class does not override getFormat, unlike the
     * tuple-based constraint exceptions, so it sets no ConstraintFormat.
     */
    private Object[] m_arguments = new Object[1];
    
    /**
     * Constructs an instance.
     * @param constraint the identity-constraint definition which is &quot;multiple
     * selected&quot; by another key reference or keyref.
     */
    public DuplicateKeyFieldException(SmIdentityConstraint constraint)
    {
        m_arguments[0] = constraint;
    }
    
    /**
     * Returns the identity-constraint definition.
     * @return The identity-constraint definition
     */
    public SmIdentityConstraint getConstraint()
    {
        return (SmIdentityConstraint) m_arguments[0];
    }

    public String getPatternKey()
    {
        return "DuplicateKeyFieldException";
    }

    public Object[] getArguments()
    {
        return m_arguments;
    }

}
