/*
 * Reports a document with no root element and carries no message arguments.
 */
package com.tibco.xml.validation.exception;

public class NoRootElementException extends ValidationException {
	public NoRootElementException(){
	}
	
	public String getPatternKey() {
		return "NoRootElementException";
	}

	/**
	 * With null arguments, the inherited getFormat also returns null.
	 */
	public Object[] getArguments() {
		return null;
	}
}
