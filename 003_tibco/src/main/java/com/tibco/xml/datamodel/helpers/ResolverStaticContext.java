/*
 * Supplies an XQuery static context whose prefix lookups and QName resolution go to one
 * PrefixToNamespaceResolver fixed at construction. The reverse lookup, namespace to prefix, always
 * throws. The default element and type namespace is read from the shared background serialization
 * context on every call. The function namespace, the function group, the base URI and the two mode
 * flags are constants or constructor arguments.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

/**
 *
 *         A minimal implementation of {@link StaticContext} backed by a
 *         prefix resolver.
 * 
 */
class ResolverStaticContext implements StaticContext {
    /**
     * Not null-checked here; a null resolver fails only when getNamespaceURIForPrefix dereferences
     * it.
     */
    private final PrefixToNamespaceResolver prefixResolver;

    private final String baseURI;

    private final boolean legacyMode;
    private final boolean compatibleMode;

    public ResolverStaticContext(
            final PrefixToNamespaceResolver prefixResolver, final String baseURI, 
            boolean legacyMode, boolean compatibleMode) {
        this.prefixResolver = prefixResolver;
        this.baseURI = baseURI;
        this.legacyMode = legacyMode;
        this.compatibleMode = compatibleMode;        
    }

    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Only the prefix-to-namespace direction is backed by the resolver, so this lookup fails
        // with an unchecked exception instead of the declared checked one.
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return prefixResolver.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String qname) {
        // Uses the same resolver as getNamespaceURIForPrefix, so replacing the resolver changes
        // both lookups together.
        return NoNamespace.getURI(qname, prefixResolver);
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
    	// Returns the default namespace as defined by the current background serialization context
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        // Fixed constant that depends on neither the resolver nor the background context.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public FunctionGroup getInScopeFunctions() {
        return XQueryFunctions.getInstance();
    }

    public String getBaseURI() {
        return baseURI;
    }

}
