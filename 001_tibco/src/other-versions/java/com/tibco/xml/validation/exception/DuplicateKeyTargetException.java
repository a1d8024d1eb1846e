/*
 * Exception for a duplicated target node in an identity constraint. Slot 0 holds the constraint
 * and slot 1 holds the list of targets. Their formats fill " {0} constraint error: duplicate
 * target node for {1}".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class DuplicateKeyTargetException extends ValidationExceptionBase{
    private final Object[] arguments= new Object[2];
    
    /**
     * 
     * Formats for the arguments
     * 
     */
    private final Format[] formats;

    /**
     * Returns the target constraint.
     * 
     */
    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint)arguments[0];
    }

    /**
     * Returns the list of duplicated targets.
     * 
     */
    public List getTargets() {
        return (List)arguments[1];
    }

    public String getPatternKey() {
        return "DuplicateKeyTargetException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationExceptionBase#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat(ResourceBundle bundle) {
        // Slot 0 was filled by the constructor. This call replaces slot 1 with a list formatter
        // whose bundle keys give "[", "," and "]" around and between the targets.
        formats[1]= new ListMessageFormat(OPEN_BRACKET_KEY, COMMA_KEY, CLOSE_BRACKET_KEY, bundle);
        return formats;
    }
    //---------------------------------------------------
    public DuplicateKeyTargetException(SmIdentityConstraint constraint, List targets) {
        arguments[0]= constraint;
        arguments[1]= targets;
        formats= new Format[2];
        // IdentityConstraintFormat renders the constraint as its quoted name followed by its
        // category word.
        formats[0]= new IdentityConstraintFormat();
    }
}
