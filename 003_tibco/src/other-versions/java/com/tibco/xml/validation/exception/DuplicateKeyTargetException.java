/*
 * Carries an identity constraint and a list of fields as two message arguments, matched index by
 * index with formats. ConstraintFormat renders the constraint, and a delimited list format built
 * by getFormat from the caller's bundle renders the fields.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class DuplicateKeyTargetException extends ValidationException {

    private final Object [] m_arguments = new Object[2];
    
    private final Format[] m_formats;

    /**
     * @param constraint
     * @param fields
     */
    public DuplicateKeyTargetException (SmIdentityConstraint constraint, List fields) {
        m_arguments[0] = constraint;
        m_arguments[1] = fields;
        // Slot 1 is left null here because the list format needs a resource bundle, which only
        // getFormat receives.
        m_formats = new Format[2];
        m_formats[0] = new ConstraintFormat();
    }
    /**
     * @return the constraint
     */
    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint)m_arguments[0];
    }
    /**
     * @return the list of fields
     */
    public List getFields() {
        return (List)m_arguments[1];
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DuplicateKeyTargetException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return this.m_arguments;
    }
    
    
    public Format [] getFormat (ResourceBundle bundle) {
        // Replaces slot 1 of the shared array on each call, so an earlier caller holding the array
        // sees the newest bundle's format.
        m_formats[1] = new DelimitedListFormat("openBracket", "comma", "closeBracket", bundle);
        return m_formats;
    }
}
