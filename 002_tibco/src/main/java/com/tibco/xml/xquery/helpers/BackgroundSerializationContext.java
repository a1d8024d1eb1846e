package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * *** not API *** A BackgroundSerializationContext represents no serialization context except for mandatory stuff.
 */
public class BackgroundSerializationContext implements SerializationContext {

    /**
     * The constructor is protected so that BackgroundStaticContext can extend this class;
     * subclasses get their own instances, and this shared one stays a plain background context.
     */
    private static SerializationContext INSTANCE = new BackgroundSerializationContext();

    protected BackgroundSerializationContext() {
    }

    public static SerializationContext getInstance() {
        return INSTANCE;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Unprefixed element and type names are in no namespace.
        return NoNamespace.URI;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        // Unprefixed function names resolve to this XPath functions namespace.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(java.lang.String)
     */
    public String getURI(String prefix) {
        // The only in-scope namespace declaration is the XML namespace
        if ("xml".equals(prefix)) {
            return "http://www.w3.org/XML/1998/namespace";
        } else {
            // An undeclared prefix gives null here, while the reverse lookup in
            // getPrefixForNamespaceURI throws.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // The only in-scope namespace declaration is the XML namespace
        if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
            return "xml";
        } else {
            // Every other URI, null included, is reported as not found.
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        }
    }

}
