/*
 * Error of severity ERROR, code XT0870 and pattern key XT0870-C with no message arguments; its
 * constructor stores the two expanded names it receives.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Generic (programming) error.
 * 
 */
public class PairError extends TransformError {
    private final ExpandedName first, second;

	public PairError(ExpandedName first, ExpandedName second) {
		super(Severity.ERROR, "XT0870");
		this.first = first;
		this.second = second;
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
