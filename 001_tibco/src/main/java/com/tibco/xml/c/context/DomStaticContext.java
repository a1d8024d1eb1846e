package com.tibco.xml.c.context;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;

import org.w3c.dom.Node;

/**
 * Static context whose namespace and base-URI lookups are answered by a cursor positioned at the
 * DOM node it was built on.
 */
class DomStaticContext implements StaticContext {

    private final XmlCursor4DOM cursor;

    /**
     * Retrieve the default namespace for element and type names.
     *
     * @return The default namespace for element and type names.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Element and type defaults come from the shared serialization context, not from the
        // declarations at the DOM node.
        return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();  
    }

    /**
     * Retrieve the default namespace for function names.
     *
     * @return The default namespace for function names.
     */
    public String getDefaultNamespaceForFunctionNames() {
        // Unprefixed function names resolve in this fixed namespace, whatever the node declares.
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * Retrieve the prefix for a namespace URI.
     *
     * @param namespaceURI The namespace URI.
     *
     * @return The prefix for the namespace URI.
     *
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException If the namespace is not resolvable.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return cursor.getPrefixForNamespaceURI(namespaceURI);
    }

    /**
     * Retrieve the namespace URI for a prefix.
     *
     * @param prefix The namespace prefix.
     *
     * @return The namespace URI for the prefix.
     *
     * @throws PrefixToNamespaceResolver.PrefixNotFoundException If the prefix is not resolvable.
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Routed through NoNamespace with the cursor as resolver, unlike getPrefixForNamespaceURI,
        // which asks the cursor directly.
        return NoNamespace.getNamespaceURIForPrefix(prefix, cursor);
    }

    /**
     * Retrieve the URI for a prefixed name.
     *
     * @param prefixed The prefixed name.
     *
     * @return The URI as resolved by the underlying cursor.
     *
     */
    public String getURI(String prefixed) {
        return cursor.getURI(prefixed);
    }

    /**
     * Do I operate in a backward compatible mode?
     * @return true if I operate in a backward compatible mode.
     */
    public boolean isLegacyMode() {
        // Both mode flags are always true, the same answers LegacyCompatibleMode gives.
        return true;
    }

    public boolean isCompatibleMode() {
        return true;
    }

    public FunctionGroup getInScopeFunctions() {
        // Always the shared XQuery function set; no functions are taken from the node.
        return XQueryFunctions.getInstance();
    }

    /**
     * Retrieve the base URI for relative URIs.
     *
     * @return the base URI
     */
    public String getBaseURI() {
        return cursor.getBaseURI();
    }

    /**
     * Namespace and base-URI answers reflect the declarations in scope at this node.
     */
    DomStaticContext(Node node) {
        cursor = new XmlCursor4DOM(node);
    }
}
