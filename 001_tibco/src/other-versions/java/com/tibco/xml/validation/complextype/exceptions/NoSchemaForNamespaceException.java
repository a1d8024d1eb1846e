package com.tibco.xml.validation.complextype.exceptions;

/**
 * Thrown when no schema is available for the given namespace
 */
public class NoSchemaForNamespaceException extends ContentModelException {

	/**
	 * The namespace for which no schema is available
	 */
	private String namespaceURI = null;

	/**
	 * Return the namespace for which no schema is available
	 * @return the namespace for which no schema is available
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

	@Override
	public String getPatternKey() {
		// The key matches the class's simple name, which is how the message is found in the shared
		// bundle.
		return "NoSchemaForNamespaceException";
	}

	@Override
	public Object[] getArguments() {
		// The namespace is passed exactly as given, so a null namespace reaches the message
		// unchanged.
		return new Object[] {namespaceURI};
	}
	
	/**
	 * Constructor
	 * @param namespaceURI the namespace for which no schema is available
	 */
	public NoSchemaForNamespaceException(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}
	
}
