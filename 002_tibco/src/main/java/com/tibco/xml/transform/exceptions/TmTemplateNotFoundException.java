/*
 * An ERROR with code XT0870 and pattern key XT0870-C. The template name passed in is stored but
 * not placed in the empty message argument array.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Cannot find a template with this name.
 */
public class TmTemplateNotFoundException extends TmException {

    private final ExpandedName m_name;

    public TmTemplateNotFoundException(ExpandedName name) {
        super(TmExceptionSeverity.ERROR, "XT0870");
        m_name = name;
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
