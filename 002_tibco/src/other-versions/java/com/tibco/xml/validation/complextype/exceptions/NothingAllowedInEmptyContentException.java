/*
 * Signals any content inside an element whose content model is empty; it holds no data and passes
 * no arguments.
 */
package com.tibco.xml.validation.complextype.exceptions;

public class NothingAllowedInEmptyContentException extends ContentModelException {
    
    public String getPatternKey() {
        return "NothingAllowedInEmptyContentException";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }

}
