package com.tibco.xml.validation.exception;

/**
 * Thrown if an instance without a root element is encountered.
 */
public class NoRootElementException extends ValidationException
{

    public String getPatternKey()
    {
        return "NoRootElementException";
    }

    public Object[] getArguments()
    {
        // There are no arguments, so callers get null rather than an empty array.
        return null;
    }

}
