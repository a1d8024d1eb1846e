/*
 * Answers namespace-to-prefix lookups from a map that LexicalContextFactory builds from a node and
 * its ancestors, where nearer bindings win. The XML namespace is answered before the map is
 * consulted.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

import java.util.HashMap;

/**
 * Maps namespace-to-prefix bindings. The XML namespace always maps to the "xml" prefix.
 * 
 */
class NamespacePrefixMap implements NamespaceToPrefixResolver {
    private final HashMap prefixMap;

    public String getPrefixForNamespaceURI(String namespaceUri) throws NamespaceNotFoundException {
        // The XML namespace is checked first, so it yields "xml" even if the map is empty or binds
        // it to something else.
        if ("http://www.w3.org/XML/1998/namespace".equals(namespaceUri)) {
            return "xml";
        }
        if (prefixMap.containsKey(namespaceUri)) {
            return (String) prefixMap.get(namespaceUri);
        }
        // An unbound namespace, including null, ends in NamespaceNotFoundException rather than a
        // null prefix.
        throw new NamespaceNotFoundException(namespaceUri);
    }

    public NamespacePrefixMap(HashMap prefixMap) {
        this.prefixMap = prefixMap;
    }
}
