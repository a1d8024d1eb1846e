package com.tibco.xml.validation.complextype.exceptions;

/**
 * Elements are not allowed when the content type is EMPTY.
 */
public class ElementsNotAllowedInEmptyContentException
   extends ContentModelException
{

    /**
     * This key must match an entry in the shared bundle; the message takes no arguments.
     */
    public String getPatternKey() {
        return "ElementsNotAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
