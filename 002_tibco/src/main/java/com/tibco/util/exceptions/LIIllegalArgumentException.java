/*
 * Runtime exception with the fixed message key illegalArgumentException, carrying the offending
 * value or values as the arguments that fill its pattern.
 */
package com.tibco.util.exceptions;

/**
 * An exception for illegal arguments in a method
 * 
 *
 */
public class LIIllegalArgumentException extends LocaleIndependentRuntimeException {
	
	public LIIllegalArgumentException(Object arg) {
		m_args = new Object[]{arg};
	}

	public LIIllegalArgumentException(Object[] args) {
		m_args = args;
	}

	public String getPatternKey() {
		return "illegalArgumentException";
	}

	public Object[] getArguments() {
		return m_args;
	}

	public String getResourceBundleBaseName() {
		// Uses the runtime class, so for this class the base name comes out as
		// com.tibco.util.exceptions.exceptions.
		String name = getClass().getName();
		name = name.substring(0, name.lastIndexOf("."));
		
		return name + ".exceptions";
	}
	
	private final Object[] m_args;
}
