/*
 * Exception for a key field that is given more than once. It keeps the identity constraint in its
 * one argument slot.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

public class DuplicateKeyFieldException extends ValidationExceptionBase{
    private Object[] arguments= new Object[1];

    /**
     * Returns the target constraint.
     * 
     */
    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint)arguments[0];
    }

    /**
     * The pattern has no placeholder, so the constraint is available only through getConstraint.
     */
    public String getPatternKey() {
        return "DuplicateKeyFieldException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //-----------------------------------------------------
    public DuplicateKeyFieldException(SmIdentityConstraint constraint) {
        arguments[0]= constraint;
    }
}
