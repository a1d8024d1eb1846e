package com.tibco.xml.validation.exception;

import com.tibco.xml.validation.state.ValidationContext;

/**
 * A validation exception indicating an IDREF for which no ID was declared.
 * 
 */
public class DanglingIDReferenceException extends ValidationExceptionBase {
    /**
     * Slot 0 is the IDREF value, shown as {0}. Slot 1 holds the ValidationContext, which the
     * pattern does not use.
     */
    private Object[] arguments= new Object[2];

    /**
     * Returns the IDREF value.
     * 
     */
    public String getIdValue() {
        return (String)arguments[0];
    }

    /**
     * Returns the ValidationContext
     * 
     */
    public ValidationContext getState() {
        return (ValidationContext)arguments[1];
    }

    public String getPatternKey() {
        return "DanglingIDReferenceException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //--------------------------------------------------
    public DanglingIDReferenceException(String id, ValidationContext state) {
        arguments[0]= id;
        arguments[1]= state;
    }
}
