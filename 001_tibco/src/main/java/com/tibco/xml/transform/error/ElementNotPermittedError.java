/*
 * Reports an element used where it is not allowed. It has severity ERROR and takes its code,
 * XTSE0010, from ErrorCode2; its message arguments are the code and the element's display name.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * Element used where it is not permitted
 * 
 */
public class ElementNotPermittedError extends TransformError {
	private final ExpandedName element;

	public ElementNotPermittedError(ExpandedName en) {
		super(Severity.ERROR, ErrorCode2.XTSE0010.toString());
		this.element = en;
	}

	public String getPatternKey() {
		return "TmElementUsedWhereNotPermittedException";
	}

	public Object [] getArguments() {
		// The arguments are the code and then the element name as XQuery renders it: a display
		// QName where possible, else the expanded form.
		return new Object [] { getCode(), XQuery.getDisplayQNameElseExpandedForm(element) };
	}

}
