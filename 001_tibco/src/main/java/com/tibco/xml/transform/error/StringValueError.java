package com.tibco.xml.transform.error;

/**
 * A yes/no value was expected but another string was given.
 * 
 */
public class StringValueError extends TransformError {
	private final String value;

	public StringValueError(Severity severity, String value) {
		super(severity, "XTSE0020");
		this.value = value;
	}

	public String getPatternKey() {
		return "TmExpectingYesOrNoGotSomethingElseException";
	}

	public Object [] getArguments() {
		// The arguments are the code and then the rejected value, in that order.
		return new Object [] { getCode(), value };
	}

}
