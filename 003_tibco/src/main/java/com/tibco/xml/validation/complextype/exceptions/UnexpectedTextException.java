package com.tibco.xml.validation.complextype.exceptions;

/**
 * Text is encountered when it is not allowed at that point.
 */
public class UnexpectedTextException
   extends ContentModelException
{

    /**
     * This key must match a shared bundle entry; no arguments are passed.
     */
    public String getPatternKey() {
        return "UnexpectedTextException";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
