/*
 * Exception for text found where an element's content must be empty. It keeps the source name in
 * slot 0 and the element declaration in slot 1, and the getters cast those slots back.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmElement;

public class NilTextException extends ValidationException {
    /**
     * Its pattern, "text not allowed in empty content", has no placeholder, so these two values
     * reach callers only through the getters.
     */
    private Object[] arguments= new Object[2];

    /**
     * Returns the source name.
     * 
     */
    public String getSourceName() {
        return (String)arguments[0];
    }

    /**
     * Returns the SmElement
     * 
     */
    public SmElement getElement() {
        return (SmElement)arguments[1];
    }

    public String getPatternKey() {
        return "NilTextException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    //----------------------------------------------
    public NilTextException(String sourceName, SmElement element) {
        arguments[0]= sourceName;
        arguments[1]= element;
    }
}
