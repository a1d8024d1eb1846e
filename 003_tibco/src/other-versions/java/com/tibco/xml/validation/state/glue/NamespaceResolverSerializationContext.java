/*
 * Adapts a NamespaceResolver to a SerializationContext, delegating each lookup to the resolver;
 * element, type and function names share one default namespace.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 *  Trivial implementation of SerializationContext around a NamespaceResolver.
 */
public class NamespaceResolverSerializationContext implements SerializationContext{

	private NamespaceResolver resolver;

	public NamespaceResolverSerializationContext(NamespaceResolver resolver) {
		this.resolver = resolver;
	}
	
	public String getDefaultNamespaceForElementAndTypeNames() {
        // The default namespace is whatever the empty prefix is bound to; an unbound empty prefix
        // yields null instead of an exception.
        try {
			return resolver.getNamespaceURIForPrefix("");
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			return null;
		}
	}
	
	public String getDefaultNamespaceForFunctionNames() {
		return getDefaultNamespaceForElementAndTypeNames();
	}
	
	/**
	 * Unlike the default-namespace lookups, lookup failures here propagate to the caller.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return resolver.getPrefixForNamespaceURI(namespaceURI);
	}
	
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return resolver.getNamespaceURIForPrefix(prefix);
	}
	
	/**
	 * Conversion is left to NoNamespace.getURI, given the resolver.
	 */
	public String getURI(String schemaSpecificNamespaceURI) {
		return NoNamespace.getURI(schemaSpecificNamespaceURI, resolver);
	}
}
