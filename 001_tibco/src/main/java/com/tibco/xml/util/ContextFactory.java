package com.tibco.xml.util;

/**
 * Creates <code>Context</code> objects for namespaces.
 */
public interface ContextFactory {
	/**
	 * Creates a context for a namespace.
	 * 
	 * @param uri
	 *            The namespace URI.
	 * @param nsmap
	 *            The map of namespaces currently in scope.
	 * @return A Context object for this namespace.
	 * @exception IllegalArgumentException
	 *                Should be thrown if the namespace is not acceptable.
	 */
	public Context createContext(String uri, NamespaceMap nsmap) throws IllegalArgumentException;

	/**
	 * Derives a context from an existing context for another uri.
	 * 
	 * @param derivingContext
	 *            The context to derive from.
	 * @param uri
	 *            The uri of the new context.
	 * @throws IllegalArgumentException
	 *             Thrown if there is no appropriate context for the uri.
	 * @return The derived context.
	 */
	public Context deriveContext(Context derivingContext, String uri) throws IllegalArgumentException;
} //ContextFactory
