/*
 * Uses the same code XT0870 and pattern XT0870-C as the generic errors, but its severity is chosen
 * by the caller.
 */
package com.tibco.xml.transform.error;

/**
 * Generic (programming) error.
 * 
 */
public class SeverityError extends TransformError {

	public SeverityError(Severity severity) {
		super(severity, "XT0870");
	}

	public String getPatternKey() {
		return "XT0870-C";
	}

	public Object [] getArguments() {
		return new Object [] { };
	}

}
