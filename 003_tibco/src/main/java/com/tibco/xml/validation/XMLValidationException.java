package com.tibco.xml.validation;

/**
 * A general purpose checked exception for any validation error that prevents
 * any further processing.  Typically an application should not attempt
 * to parse after receiving this exception.
 * 
 */
public class XMLValidationException 
    extends Exception
{

    /**
     * Carries only a message; this constructor attaches no cause.
     */
    public XMLValidationException(String msg) {
        super(msg);
    }
    
}
