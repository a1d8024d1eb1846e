/*
 * Exception for an attribute with no declaration. Its one argument slot holds the attribute's
 * expanded name.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnexpectedAttributeException extends ValidationException{
    private Object[] arguments= new Object[1];

    /**
     * Returns the name of the attribute that caused the exception.
     * 
     */
    public ExpandedName getName() {
        return (ExpandedName)arguments[0];
    }

    /**
     * The name fills {0} in the pattern undeclared attribute: "{0}".
     */
    public String getPatternKey() {
        return "UnexpectedAttributeException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //--------------------------------------------------
    public UnexpectedAttributeException(ExpandedName name) {
        arguments[0]= name;
    }
}
