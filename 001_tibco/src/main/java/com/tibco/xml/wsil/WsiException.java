package com.tibco.xml.wsil;

/**
 * Wsi thrown exception
 */
public class WsiException extends Exception {
    
    protected Exception exception;
    /**
     * @param exception the underlying cause
     */
    public WsiException(Exception exception) {
        // The cause is held only in this field, so getCause() returns null.
        this.exception = exception;
    }
}
