/*
 * Holds a fixed XPath static context in which prefixes and qualified names resolve through a
 * caller-supplied PrefixToNamespaceResolver. Function names default to the XPath functions
 * namespace, and the in-scope functions are the XQueryFunctions singleton. The base URI and the
 * legacy and compatible flags are returned exactly as passed to the constructor.
 * Namespace-to-prefix lookup is not supported.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

/**
 * Represents a static context.
 */
class StaticXPathContext implements StaticContext {
    
    private final PrefixToNamespaceResolver prefixResolver;
    private final String baseUri;
    private final boolean legacyMode;
    private final boolean compatibleMode;
    
    public String getPrefixForNamespaceURI(String namespace) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
      throw new UnsupportedOperationException();
    }
    
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
      return prefixResolver.getNamespaceURIForPrefix(prefix);
    }
    
    public String getURI(String qName) {
      return NoNamespace.getURI(qName, prefixResolver);
    }

    /**
     * Defers to the shared DefaultSerializationContext rather than fixing no namespace, so
     * unprefixed names follow that context's default.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
      return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
      return "http://www.w3.org/2005/04/xpath-functions";
    }

    public FunctionGroup getInScopeFunctions() {
      return XQueryFunctions.getInstance();
    }
    
    public String getBaseURI() {
      return baseUri;
    }
    
    public boolean isLegacyMode() {
      return legacyMode;
    }
    
    public boolean isCompatibleMode() {
      return compatibleMode;
    }
    
    /**
     * All fields are final, so a context cannot be reconfigured after it is built; a new one is
     * needed for different prefixes or modes.
     */
    public StaticXPathContext(PrefixToNamespaceResolver prefixResolver,
                              String baseUri,
                              boolean legacyMode,
                              boolean compatibleMode) {
      this.prefixResolver = prefixResolver;
      this.baseUri = baseUri;
      this.legacyMode = legacyMode;
      this.compatibleMode = compatibleMode;
    }
}
