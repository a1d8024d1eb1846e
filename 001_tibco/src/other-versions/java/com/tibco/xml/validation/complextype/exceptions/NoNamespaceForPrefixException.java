package com.tibco.xml.validation.complextype.exceptions;

/**
 * Thrown when trying to use a prefix for which no namespace is defined
 */
public class NoNamespaceForPrefixException extends ContentModelException {

	private final String prefix;

	/**
	 * Return the prefix
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	@Override
	public String getPatternKey() {
		// The key matches the class's simple name, which is how the message is found in the shared
		// bundle.
		return "NoNamespaceForPrefixException";
	}

	@Override
	public Object[] getArguments() {
		return new Object[] {prefix};
	}
	
	/**
	 * Constructor
	 * @param prefix the namespace prefix
	 */
	public NoNamespaceForPrefixException(String prefix) {
		this.prefix = prefix;
	}
	
}
