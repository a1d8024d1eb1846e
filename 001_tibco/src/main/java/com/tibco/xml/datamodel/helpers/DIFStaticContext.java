package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

/**
 * Simplistic implementation of StaticContext interface
 */
class DIFStaticContext implements StaticContext {

	//The prefix to namespace resolver to use in the static context
	private final PrefixToNamespaceResolver resolver;
	//The BaseURI
	private final String baseUri;
	//Is the expression running in legacy mode
	private final boolean legacyMode;
	//Is the expression running in compatible mode
	private final boolean compatibleMode;


	/**
 	 * @see com.tibco.xml.xquery.StaticContext#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Only prefix-to-namespace lookup is supported; asking for a prefix by URI always throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.xquery.StaticContext#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		// Delegates to the resolver given at construction, so a missing prefix surfaces as that
		// resolver's PrefixNotFoundException.
		return resolver.getNamespaceURIForPrefix(prefix);
	}


	/**
	 * Gets the namespace URI associated with the given prefix, resolved through NoNamespace.
	 * @param prefix The prefix.
	 * @return the namespace URI for the prefix
	 */
	public String getURI(String prefix) {
		// Unlike getNamespaceURIForPrefix, this declares no checked exception; the lookup goes
		// through NoNamespace with the same resolver.
		return NoNamespace.getURI(prefix, resolver);
	}

	/**
	 * @see com.tibco.xml.xquery.StaticContext#getDefaultNamespaceForElementAndTypeNames()
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		// Taken from the shared DefaultSerializationContext rather than the resolver, so this
		// default does not depend on the context's prefixes.
		return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
	}


	/**
 * @see com.tibco.xml.xquery.StaticContext#getDefaultNamespaceForFunctionNames()
	 */
	public String getDefaultNamespaceForFunctionNames() {
		// A fixed string; the resolver has no say in the function namespace.
		return "http://www.w3.org/2005/04/xpath-functions";
	}


	public boolean isLegacyMode() {
		return legacyMode;
	}


	/**
	 * @see com.tibco.xml.xquery.StaticContext#isCompatibleMode()
	 */
	public boolean isCompatibleMode() {
		return compatibleMode;
	}


    /**
     * @see com.tibco.xml.xquery.StaticContext#getInScopeFunctions()
     */
    public FunctionGroup getInScopeFunctions() {
        // Always the shared XQueryFunctions group; no functions specific to this context are
        // added.
        return XQueryFunctions.getInstance();
    }

  /**
	 * @see com.tibco.xml.xquery.StaticContext#getBaseURI()
	 */
	public String getBaseURI() {
		return baseUri;
	}


	/**
	 * All state is fixed here. baseUri may be null, since DefaultInstanceFactory passes null.
	 */
	public DIFStaticContext(PrefixToNamespaceResolver resolver, String baseUri, boolean legacyMode, boolean compatibleMode) {
		super();
		this.resolver = resolver;
		this.baseUri = baseUri;
		this.legacyMode = legacyMode;
		this.compatibleMode = compatibleMode;
	}


}
