/*
 * Exception for an element that carries a nil attribute but is not nillable. Its one slot holds
 * the element declaration.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

public class InvalidNilAttributeException extends ValidationExceptionBase {
    private Object[] arguments= new Object[1];

    /**
     * Returns the declaration of the element
     * 
     */
    public SmElement getElement() {
        return (SmElement)arguments[0];
    }

    /**
     * The element fills {0} in the "not nillable" pattern.
     */
    public String getPatternKey() {
        return "InvalidNilAttributeException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //--------------------------------------
    public InvalidNilAttributeException(SmElement element) {
        arguments[0]= element;
    }
}
