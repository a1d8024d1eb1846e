package com.tibco.xml.data.primitive;

/**
 * Maps namespaces to the nearest mapped prefixes lexically within the current "scope".
 */
public interface NamespaceToPrefixResolver
{
	/** Exception for handling error conditions when using NamespaceToPrefixResolver.
	 */	
	public static class NamespaceNotFoundException extends Exception {
		
		private final String namespaceURI;
		public String getNamespaceURI() {
			return namespaceURI;
		}
		
		public NamespaceNotFoundException(String namespaceURI) {
			super("Namespace not found: "+namespaceURI);
			// The URI is kept so callers can report which namespace had no prefix, as ExpandedName
			// does when it wraps this exception.
			this.namespaceURI = namespaceURI;
		}
		
		
	}
	
	/**
	 * Looks up a prefix bound to the given namespace URI, based in the current in-scope namespaces
	 * @param namespaceURI the namespace to check
	 * @return the prefix bound to the namespace
	 * @throws NamespaceNotFoundException if the namespace can not be mapped.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException;
}
