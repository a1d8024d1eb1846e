package com.tibco.xml.validation.complextype.exceptions;

/**
 * Text is not allowed when the content type is EMPTY.
 */
public class TextNotAllowedInEmptyContentException
   extends ContentModelException
{

    /**
     * This key must match a shared bundle entry; no arguments are passed.
     */
    public String getPatternKey() {
        return "TextNotAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[0];
    }

}
