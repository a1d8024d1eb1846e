/*
 * Error of caller-chosen severity with code XT0870 and pattern key XT0870-C that stores a sequence
 * type; its message pattern receives no arguments.
 */
package com.tibco.xml.transform.error;

import com.tibco.xml.schema.SmSequenceType;

/**
 * Error that keeps a sequence type.
 * 
 */
public class TypedSequenceError extends TransformError {
	private final SmSequenceType sequenceType;

	public TypedSequenceError(Severity severity, SmSequenceType sequenceType) {
		super(severity, "XT0870");
		this.sequenceType = sequenceType;
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}
}
