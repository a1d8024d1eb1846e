/*
 * Adapts a PrefixToNamespaceResolver into a SerializationContext, so that the built-in simple-type
 * compiler can resolve prefixes while it validates a lexical value. Prefix lookups go to the
 * wrapped resolver. Both default namespaces are fixed constants, and namespace-to-prefix lookup is
 * not supported.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 *
 * An implementation of the SerializationContext interface.
 */
class PrefixResolvingSerializationContext implements SerializationContext {
  /**
   * The only source of prefix bindings; it is set once in the constructor and never replaced.
   */
  private final PrefixToNamespaceResolver resolver;

  public PrefixResolvingSerializationContext (PrefixToNamespaceResolver resolver) {
    this.resolver = resolver;
  }

  /**
   * @see SerializationContext#getDefaultNamespaceForElementAndTypeNames()
   */
  public String getDefaultNamespaceForElementAndTypeNames() {
    // Unprefixed element and type names resolve to no namespace, whatever default the resolver may
    // hold.
    return NoNamespace.URI;
  }

  /**
   * @see SerializationContext#getDefaultNamespaceForFunctionNames()
   */
  public String getDefaultNamespaceForFunctionNames() {
    return "http://www.w3.org/2005/04/xpath-functions";
  }

  /**
   * @see NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
   */
  public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // Any call throws UnsupportedOperationException, so users of this context may only map
    // prefixes to namespaces.
    throw new UnsupportedOperationException();
  }

  /**
   * @see PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
   */
  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    return resolver.getNamespaceURIForPrefix(prefix);
  }

  /**
   * @see PrefixToNamespaceResolver#getURI(java.lang.String)
   */
  public String getURI(String prefix) {
    // Resolves through NoNamespace with the wrapped resolver and, unlike getNamespaceURIForPrefix,
    // declares no checked exception.
    return NoNamespace.getURI(prefix, resolver);
  }

}
