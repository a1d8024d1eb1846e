/*
 * Reports a missing attribute. It supplies its fixed pattern key, and its single message argument
 * is the attribute's expanded name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Parse Exception for missing attributes.
 */
public class TmParseExceptionMissingAttribute extends TmParseException {

    private final ExpandedName m_name;

    public TmParseExceptionMissingAttribute(ExpandedName name) {
        m_name = name;
    }

    public String getPatternKey() {
        return "TmParseExceptionMissingAttribute";
    }

    public Object[] getArguments() {
        return new Object[] {m_name};
    }
}
