package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

/**
 * Static context with a fixed prefix resolver, base URI and mode flags. All of them are set in the
 * constructor and never change.
 */
class XQueryStaticContext implements StaticContext {

    /**
     * Prefix resolver.
     */
    private final PrefixToNamespaceResolver resolver;

    /**
     * base URI or null if none is set
     */
    private final String baseUri;

    /**
     * legacy mode
     */
    private final boolean legacyMode;

    /**
     * compatible mode
     */
    private final boolean compatibleMode;

    /**
     * Constructor. If the base URI is null, the base URI is not set.
     * 
     * @param resolver mapping of prefixes to namespace URIs.
     * @param baseUri the base URI or null.
     * @param legacyMode whether or not legacy mode is on
     * @param compatibleMode whether or not compatible mode is on
     */
    public XQueryStaticContext(PrefixToNamespaceResolver resolver, String baseUri, boolean legacyMode, boolean compatibleMode) {
        this.resolver = resolver;
        this.baseUri = baseUri;
        this.legacyMode = legacyMode;
        this.compatibleMode = compatibleMode;
    }

    /**
     * Namespace-to-prefix lookup is not available here and always throws
     * UnsupportedOperationException.
     */
    public String getPrefixForNamespaceURI(String namespaceUri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return resolver.getNamespaceURIForPrefix(prefix);
    }

    /**
     * Lookup goes through NoNamespace with the resolver, rather than the resolver directly.
     */
    public String getURI(String prefix) {
        return NoNamespace.getURI(prefix, resolver);
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        // Taken from the shared background serialization context, not from the resolver given to
        // the constructor.
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        // A fixed URI that does not depend on the resolver or the modes.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public FunctionGroup getInScopeFunctions() {
        // Every instance shares the same function group.
        return XQueryFunctions.getInstance();
    }

    public String getBaseURI() {
        // May be null when no base URI was given.
        return baseUri;
    }

}
