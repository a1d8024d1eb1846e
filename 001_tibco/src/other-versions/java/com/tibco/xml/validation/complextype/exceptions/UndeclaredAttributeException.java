package com.tibco.xml.validation.complextype.exceptions;

/**
 * Thrown when validating a non-existent attribute
 */
public class UndeclaredAttributeException extends ContentModelException {
	/**
	 * The name of the attribute
	 */
	private String localName = null;

	/**
	 * Return the name of the attribute
	 * @return the name of the attribute
	 */
	public String getLocalName() {
		return localName;
	}

	@Override
	public String getPatternKey() {
		// The key matches the class's simple name and is used to find the message in the shared
		// bundle.
		return "UndeclaredAttributeException";
	}

	@Override
	public Object[] getArguments() {
		// The attribute's local name is the single message argument.
		return new Object[] {localName};
	}
	
	/**
	 * Constructor
	 * @param localName the name of the attribute
	 */
	public UndeclaredAttributeException(String localName) {
		this.localName = localName;
	}
	
}
