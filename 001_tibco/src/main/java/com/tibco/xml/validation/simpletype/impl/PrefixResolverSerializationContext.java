/*
 * Wraps a PrefixToNamespaceResolver as a SerializationContext, so a string value can be compiled
 * with the caller's prefixes; builtInSimpleTypeCompiler builds one for each string compile. Prefix
 * lookups and qualified-name URIs go to the wrapped resolver, while the reverse
 * namespace-to-prefix lookup is unsupported.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

class PrefixResolverSerializationContext implements SerializationContext {
    
    private final PrefixToNamespaceResolver prefixResolver;

    public PrefixResolverSerializationContext(PrefixToNamespaceResolver prefixResolver) {
      this.prefixResolver = prefixResolver;
    }

    /**
     * Unprefixed element and type names resolve to no namespace here, not to a configurable
     * default.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
      return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
      return "http://www.w3.org/2005/04/xpath-functions";
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
      throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
      return prefixResolver.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String qName) {
      return NoNamespace.getURI(qName, prefixResolver);
    }
}
