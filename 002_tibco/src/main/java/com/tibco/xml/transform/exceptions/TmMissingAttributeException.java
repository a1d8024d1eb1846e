/*
 * Reports a missing attribute as an ERROR with code XTSE0010. The message arguments are the code
 * and the attribute name formatted by XQuery.getDisplayQNameElseExpandedForm.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * Missing attribute.
 */
public class TmMissingAttributeException extends TmException {
    private final ExpandedName m_name;
    public TmMissingAttributeException(ExpandedName name) {
        super(TmExceptionSeverity.ERROR, TmErrorCode.XTSE0010.toString());
        m_name = name;
    }

    public String getPatternKey() {
        return "TmMissingAttributeException";
    }

    public Object[] getArguments() {
        return new Object[] { getCode(), XQuery.getDisplayQNameElseExpandedForm(m_name) };
    }
}
