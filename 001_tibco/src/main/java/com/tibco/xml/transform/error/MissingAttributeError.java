/*
 * Reports a required attribute that is missing. It has severity ERROR and code XTSE0010, and its
 * message arguments are the code and the attribute's name.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.XQuery;

/**
 * Missing required attribute
 * 
 */
public class MissingAttributeError extends TransformError {
	private final ExpandedName attributeName;

	public MissingAttributeError(ExpandedName en) {
		super(Severity.ERROR, ErrorCode2.XTSE0010.toString());
		this.attributeName = en;
	}

	public String getPatternKey() {
		return "TmMissingAttributeException";
	}

	public Object [] getArguments() {
		// The name is rendered by XQuery as a display QName where possible, else in its expanded
		// form.
		return new Object [] { getCode(), XQuery.getDisplayQNameElseExpandedForm(attributeName) };
	}

}
