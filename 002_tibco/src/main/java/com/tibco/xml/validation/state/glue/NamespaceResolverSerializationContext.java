/*
 * Adapts a NamespaceResolver to the SerializationContext interface. Prefix and namespace lookups
 * go straight to the wrapped resolver, and both default-namespace queries come from the binding of
 * the empty prefix. When that binding is absent, callers get null rather than an exception.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * A SerializationContext backed by a NamespaceResolver.
 */
public class NamespaceResolverSerializationContext
	implements SerializationContext {

	private NamespaceResolver resolver;

	public NamespaceResolverSerializationContext( NamespaceResolver resolver ) {
		super();
		this.resolver = resolver;
	}

	/**
	 * @see com.tibco.xml.data.primitive.SerializationContext#getDefaultNamespaceForElementAndTypeNames()
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		try {
			// The empty prefix is the default namespace declaration, so its URI becomes the
			// default for unprefixed element and type names.
			return resolver.getNamespaceURIForPrefix( "" );
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// No default declaration in scope is a normal case here, reported as null instead of
			// the lookup exception.
			return null;
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.SerializationContext#getDefaultNamespaceForFunctionNames()
	 */
	public String getDefaultNamespaceForFunctionNames() {
		// Function names use the same default as elements and types, so changing that method
		// changes both.
		return getDefaultNamespaceForElementAndTypeNames();
	}

	/**
	 * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return resolver.getPrefixForNamespaceURI( uri );
	}

	/**
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return resolver.getNamespaceURIForPrefix( prefix );
	}
	
	 /**
	   * Returns the URI for a namespace, as given by NoNamespace
	   * using this context's resolver.
	   * @param namespace
	   * @return String 
	   */
	  public String getURI(String namespace) {
	    return NoNamespace.getURI(namespace, resolver);
	  }

}
