/*
 * Exception for content that ends while more was expected. It holds the list of expected
 * transitions in argument slot 0, and getFormat supplies a list formatter for that slot, so the
 * list is rendered inside the pattern "unexpected end of content{0}".
 */
package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A ValidationException indicating an unexpected end of content.
 * 
 */
public class UnexpectedEndException extends ValidationException {
    private final Object[] arguments= new Object[1];
    
    /* Formats for the arguments */
    private final Format[] formats;

    public String getPatternKey() {
        return "UnexpectedEndException";
    }

    public List getExpected() {
        return (List)arguments[0];
    }

    public Object[] getArguments() {
        return arguments;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationExceptionBase#getFormat(java.util.ResourceBundle)
     */
    public Format[] getFormat(ResourceBundle bundle) {
        // Each call replaces slot 0 and returns the same array. The keys name the bundle texts ";
        // expected " and " or "; the third key is null.
        formats[0]= new ListMessageFormat(SEMICOLON_EXPECTED_SPACE_KEY, SPACED_OR_KEY, null, bundle);
        return formats;
    }
    //-----------------------------------------------------
    public UnexpectedEndException(List expectedTransitions) {
        arguments[0]= expectedTransitions;
        formats= new Format[1];
    }
}
