/*
 * Error of caller-chosen severity with code XT0870 and pattern key XT0870-C; it takes a sequence
 * type at construction and reports no message arguments.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Error created for a sequence type.
 * 
 */
public class TypedError extends TransformError {

	public TypedError(Severity severity, SmSequenceType sequenceType) {
		super(severity, "XT0870");
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}
}
