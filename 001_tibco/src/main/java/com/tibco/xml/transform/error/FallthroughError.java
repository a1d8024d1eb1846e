/*
 * Error of severity ERROR that shares pattern key XT0870-C with IgnoredChildError,
 * UnexpectedChildError and UnhandledChildError, so all four produce the same message.
 */
package com.tibco.xml.transform.error;

/**
 * Generic (programming) error.
 * 
 */
public class FallthroughError extends TransformError {

	public FallthroughError() {
		// The code is always XT0870, with pattern key XT0870-C and no arguments.
		super(Severity.ERROR, "XT0870");
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
