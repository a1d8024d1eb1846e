package com.tibco.xml.validation.complextype.exceptions;

/**
 * Elements are not allowed when the content type is TEXT_ONLY.
 */
public class ElementsNotAllowedInTextOnlyContentException
   extends ContentModelException
{

    /**
     * This key must match an entry in the shared bundle; the message takes no arguments.
     */
    public String getPatternKey() {
        return "ElementsNotAllowedInTextOnlyContentException";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
