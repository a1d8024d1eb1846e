/*
 * Wraps an expression, I/O or SAX failure as one checked exception for stylesheet setup errors.
 * Each constructor rejects a null cause with IllegalArgumentException and stores it in the public
 * cause field.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Thrown when there is an error with the resources or structure of a stylesheet.
 * 
 */
public class TmConfigurationException extends Exception
{
    /**
     * Set by whichever constructor ran, and never null once construction succeeds.
     */
    public final Throwable cause;
 
    public TmConfigurationException(ExprException cause)
    {
        if (cause == null)
        {
            throw new IllegalArgumentException();
        }
        this.cause = cause; 
    }
    
    public TmConfigurationException(IOException cause)
    {
        if (cause == null)
        {
            throw new IllegalArgumentException();
        }
        this.cause = cause; 
    }
    
    public TmConfigurationException(SAXException cause)
    {
        if (cause == null)
        {
            throw new IllegalArgumentException();
        }
        this.cause = cause; 
    }
    
}
