/*
 * Carries an identity constraint and its field list as two message arguments, with a format array
 * in the same order. The constraint is rendered by ConstraintFormat, and the fields by a delimited
 * list format that getFormat builds from the caller's bundle.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class DanglingKeyReferenceException extends ValidationException {

    private final Object [] m_arguments = new Object [2];
    
    private final Format [] m_formats;
    
    /**
     * @param theConstraint
     * @param theFields
     */
    public DanglingKeyReferenceException(SmIdentityConstraint theConstraint, List theFields) {
        
        this.m_arguments[0] = theConstraint;
        this.m_arguments[1] = theFields;
        // Slot 1 stays null until getFormat supplies it, because the list format needs a resource
        // bundle.
        this.m_formats = new Format[2];
        m_formats[0] = new ConstraintFormat();
    }
    /**
     * @return the theConstraint
     */
    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint)m_arguments[0];
    }
    /**
     * @return the fields
     */
    public List getFields() {
        return (List)m_arguments[1];
    }    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DanglingKeyReferenceException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
    
    public Format [] getFormat (ResourceBundle bundle) {
        // Overwrites slot 1 of the shared array on every call, so the array reflects the most
        // recent bundle. The fields render as openBracket, the items joined by comma, then
        // closeBracket.
        m_formats[1] = new DelimitedListFormat("openBracket", "comma", "closeBracket", bundle);
        return m_formats;
    }
}
