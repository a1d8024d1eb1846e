/*
 * Error of severity ERROR, code XT0870 and pattern key XT0870-C with no message arguments, built
 * from an expanded name that it stores.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Generic (programming) error.
 * 
 */
public class NamedError extends TransformError {
	private final ExpandedName name;

	public NamedError(ExpandedName n) {
		super(Severity.ERROR, "XT0870");
		name = n;
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
