/*
 * Reports, at ERROR severity with code XTSE0010, an element found where it is not permitted; the
 * message arguments are the code followed by the element name as formatted by
 * XQuery.getDisplayQNameElseExpandedForm.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

public class TmElementUsedWhereNotPermittedException extends TmException {
    private final ExpandedName m_name;
    public TmElementUsedWhereNotPermittedException(ExpandedName name) {
        super(TmExceptionSeverity.ERROR, TmErrorCode.XTSE0010.toString());
        m_name = name;
    }

    public String getPatternKey() {
        return "TmElementUsedWhereNotPermittedException";
    }

    public Object[] getArguments() {
        return new Object[] { getCode(), XQuery.getDisplayQNameElseExpandedForm(m_name) };
    }
}
