/*
 * Supplies the static context for evaluating an expression during simple-type validation. Prefixes
 * resolve through a caller-supplied PrefixToNamespaceResolver, and in-scope functions come from
 * the shared XQueryFunctions group. The base URI and the two mode flags are returned exactly as
 * they were passed to the constructor. All fields are final and set once, and namespace-to-prefix
 * lookup is not supported.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

/**
 *
 * An implementation of the StaticContext interface.
 */
class StaticQueryContext implements StaticContext {
  private final PrefixToNamespaceResolver resolver;
  private final String baseURI;
  /**
   * The two flags are stored as given; this class never interprets them and only reports them
   * through isLegacyMode and isCompatibleMode.
   */
  private final boolean legacyMode;
  private final boolean compatibleMode;

  public StaticQueryContext (PrefixToNamespaceResolver resolver, String baseURI, boolean legacyMode, boolean compatibleMode) {
    this.resolver = resolver;
    this.baseURI = baseURI;
    this.legacyMode = legacyMode;
    this.compatibleMode = compatibleMode;
  }

  /**
   * @see NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
   */
  public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // Any call throws UnsupportedOperationException, so only prefix-to-namespace resolution works
    // through this context.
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
    // Resolves through NoNamespace with the same resolver, so it sees the same bindings as
    // getNamespaceURIForPrefix but declares no checked exception.
    return NoNamespace.getURI(prefix, resolver);
  }

  /**
   * @see StaticContext#getDefaultNamespaceForElementAndTypeNames()
   */
  public String getDefaultNamespaceForElementAndTypeNames() {
    // Unlike PrefixResolvingSerializationContext, which fixes no namespace here, this default is
    // delegated to the shared BackgroundSerializationContext instance.
    return BackgroundSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
  }

  /**
   * @see StaticContext#getDefaultNamespaceForFunctionNames()
   */
  public String getDefaultNamespaceForFunctionNames() {
    return "http://www.w3.org/2005/04/xpath-functions";
  }

  /**
   * @see StaticContext#getInScopeFunctions()
   */
  public FunctionGroup getInScopeFunctions() {
    // Every instance returns the same shared function group; the resolver and base URI have no
    // effect on which functions are in scope.
    return XQueryFunctions.getInstance();
  }

  /**
   * @see StaticContext#getBaseURI()
   */
  public String getBaseURI() {
    return baseURI;
  }

  /**
   * @see StaticContext#isLegacyMode()
   */
  public boolean isLegacyMode() {
    return legacyMode;
  }

  /**
   * @see StaticContext#isCompatibleMode()
   */
  public boolean isCompatibleMode() {
    return compatibleMode;
  }

}
