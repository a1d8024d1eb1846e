/*
 * Exception for elements found inside an element whose content must be empty. It keeps the
 * offending element's expanded name.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnexpectedContentInNilledElementException extends ValidationExceptionBase{
    private Object[] arguments= new Object[1];

    /**
     * Returns the name of the element that caused the exception.
     * 
     */
    public ExpandedName getName() {
        return (ExpandedName)arguments[0];
    }

    /**
     * The pattern has no placeholder, so the name is reached only through getName.
     */
    public String getPatternKey() {
        return "UnexpectedContentInNilledElementException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //--------------------------------------------------
    public UnexpectedContentInNilledElementException(ExpandedName name) {
        arguments[0]= name;
    }
}
