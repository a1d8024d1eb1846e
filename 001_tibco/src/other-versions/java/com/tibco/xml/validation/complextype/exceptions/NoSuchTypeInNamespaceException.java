package com.tibco.xml.validation.complextype.exceptions;

/**
 * Thrown if the requested XML Schema type is not present in the given namespace
 */
public class NoSuchTypeInNamespaceException extends ContentModelException {
	private final String localName;

	private final String namespaceURI;

	/**
	 * Returns the type local name
	 * @return the type local name
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * Returns the namespace
	 * @return the namespace
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

	@Override
	public String getPatternKey() {
		return "NoSuchTypeInNamespaceException";
	}

	@Override
	public Object[] getArguments() {
		// The order is local name, then namespace. The message pattern's placeholders follow this
		// order, so swapping them garbles the text.
		return new Object[] {localName, namespaceURI};
	}
	
	/**
	 * Constructor
	 * @param localName the local name of the type
	 * @param namespaceURI	 the namespace
	 */
	public NoSuchTypeInNamespaceException(
			String localName, String namespaceURI) {
		this.localName = localName;
		this.namespaceURI = namespaceURI;
	}
	
}
