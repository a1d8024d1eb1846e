package com.tibco.xml.validation.complextype.exceptions;

/**
 * Other nodes are not allowed when the content type is EMPTY.
 */
public class NothingAllowedInEmptyContentException
   extends ContentModelException
{

    /**
     * This key must match an entry in the shared bundle; the message takes no arguments.
     */
    public String getPatternKey() {
        return "NothingAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
