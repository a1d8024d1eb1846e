/*
 * Reports an illegal version value. It supplies its fixed pattern key, and its message arguments
 * are the expanded name and the raw value, in that order.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Parse Exception for Illegal version formats.
 */
public class TmParseExceptionIllegalVersionFormat extends TmParseException {

    private final ExpandedName m_name;
    private final String m_value;

    public TmParseExceptionIllegalVersionFormat(ExpandedName name, String value) {
        m_name = name;
        m_value = value;
    }

    public String getPatternKey() {
        return "TmParseExceptionIllegalVersionFormat";
    }

    public Object[] getArguments() {
        return new Object[] {m_name, m_value};
    }
}
