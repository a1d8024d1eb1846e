package com.tibco.xml.validation.complextype.exceptions;

/**
 * The end of the content is reached when there should be more child
 * nodes or text.
 */
public class UnexpectedEndOfContentException
   extends ContentModelException
{

    /**
     * This key has no Exception suffix, unlike the class name; it must match the bundle entry
     * exactly.
     */
    public String getPatternKey() {
        return "UnexpectedEndOfContent";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
