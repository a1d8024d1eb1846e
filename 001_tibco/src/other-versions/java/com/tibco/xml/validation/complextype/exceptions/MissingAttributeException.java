package com.tibco.xml.validation.complextype.exceptions;

/**
 * Thrown when trying to access attribute and attribute has not been declared
 */
public class MissingAttributeException extends ContentModelException {
	
	/**
	 * Always overwritten by the constructor, so the null initializer has no effect.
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
		return "MissingAttributeException";
	}

	@Override
	public Object[] getArguments() {
		// The local name is the only message argument, and it is null if constructed with null.
		return new Object[] {localName};
	}
	
	/**
	 * Constructor
	 * @param localName the name of the attribute
	 */
	public MissingAttributeException(String localName) {
		this.localName = localName;
	}
	
}
