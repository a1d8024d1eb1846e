/*
 * Error of severity ERROR with no arguments; every instance is alike, so the XT0870-A message
 * cannot name the input that caused it.
 */
package com.tibco.xml.transform.error;

/**
 * Generic (programming) error.
 * 
 */
public class MissingSelectError extends TransformError {

	public MissingSelectError() {
		// Uses the same XT0870 code as the generic errors, but pattern key XT0870-A.
		super(Severity.ERROR, "XT0870");
	}

	public String getPatternKey() {
		return "XT0870-A";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
