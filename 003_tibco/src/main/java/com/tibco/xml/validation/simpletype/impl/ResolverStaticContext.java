/*
 * Adapts a prefix-to-namespace resolver into an XQuery static context. Prefix lookups go to the
 * wrapped resolver, while the function namespace and the in-scope function group are fixed, and
 * the default element/type namespace comes from a shared background context. The base URI and the
 * legacy and compatible flags are stored at construction and returned unchanged. Mapping a
 * namespace back to a prefix is not supported.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

class ResolverStaticContext implements StaticContext {
	private final PrefixToNamespaceResolver resolver;
	private final String baseURI;
	private final boolean legacyMode;
	private final boolean compatibleMode;

	public ResolverStaticContext(PrefixToNamespaceResolver resolver,
			String baseURI, boolean legacyMode, boolean compatibleMode) {
		this.resolver = resolver;
		this.baseURI = baseURI;
		this.legacyMode = legacyMode;
		this.compatibleMode = compatibleMode;
	}

	public String getPrefixForNamespaceURI(String namespaceURI)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Callers may only resolve in the prefix-to-namespace direction; asking for a prefix
		// always throws UnsupportedOperationException, never NamespaceNotFoundException.
		throw new UnsupportedOperationException();
	}

	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return resolver.getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		// Goes through NoNamespace.getURI with the same resolver rather than calling the resolver
		// directly, so unlike getNamespaceURIForPrefix it declares no PrefixNotFoundException.
		return NoNamespace.getURI(prefix, resolver);
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		// Unlike the function namespace, this default is not fixed here; it is read from the
		// shared BackgroundSerializationContext instance on every call.
		return BackgroundSerializationContext.getInstance()
				.getDefaultNamespaceForElementAndTypeNames();
	}

	public String getDefaultNamespaceForFunctionNames() {
		return "http://www.w3.org/2005/04/xpath-functions";
	}

	public FunctionGroup getInScopeFunctions() {
		return XQueryFunctions.getInstance();
	}

	public String getBaseURI() {
		return baseURI;
	}

	public boolean isLegacyMode() {
		return legacyMode;
	}

	public boolean isCompatibleMode() {
		return compatibleMode;
	}
}
