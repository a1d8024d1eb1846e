package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * This exception is thrown when an element in an all group appears more than once
 * 
 */
public class DuplicateElementInAllGroupException extends ValidationExceptionBase{
    /**
     * Slot 0 is the element's expanded name, which is inserted as {0} in the ALL group pattern.
     */
    private Object[] arguments= new Object[1];

    /**
     * The name of the element.
     * 
     */
    public ExpandedName getName() {
        return (ExpandedName)arguments[0];
    }

    public String getPatternKey() {
        return "DuplicateElementInAllGroupException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //-------------------------------------------------------------------
    public DuplicateElementInAllGroupException(ExpandedName name) {
        arguments[0]= name;
    }
}
