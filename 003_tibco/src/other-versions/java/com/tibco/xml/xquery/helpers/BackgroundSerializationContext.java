package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Normally part of an {@link com.tibco.xml.xquery.ExprContext ExprContext},
 * but for expression compilation there is no context. This implementation is to
 * provide implementations of ExprContext methods for use during compilation.
 */
public class BackgroundSerializationContext implements SerializationContext {
    /**
     * One shared instance. The constructor is protected so that BackgroundStaticContext can extend
     * this class.
     */
    private static SerializationContext instance = new BackgroundSerializationContext();

    protected BackgroundSerializationContext() {
    }

    /**
     * Get the instance.
     * @return the instance.
     */
    public static SerializationContext getInstance() {
        return instance;
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    // Look for default prefixes defined by the XPath specs.
    public String getURI(String prefix) {
        // Only the "xml" prefix is predeclared here. Any other prefix, including null, yields
        // null.
        if ("xml".equals(prefix)) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        return null;
    }

    /**
     * This is the inverse of getURI: only the XML namespace maps back, to "xml". Every other URI,
     * null included, throws NamespaceNotFoundException.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
            return "xml";
        }
        throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }

}
