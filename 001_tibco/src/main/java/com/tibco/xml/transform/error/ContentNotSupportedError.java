/*
 * Error of severity ERROR whose message is looked up under pattern key XT0870-B; getArguments
 * returns an empty array, so that message can carry no detail.
 */
package com.tibco.xml.transform.error;

/**
 * Generic (programming) error.
 * 
 */
public class ContentNotSupportedError extends TransformError {

	public ContentNotSupportedError() {
		// Uses the same XT0870 code as the generic errors, but pattern key XT0870-B.
		super(Severity.ERROR, "XT0870");
	}

	public String getPatternKey() {
		return "XT0870-B";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
