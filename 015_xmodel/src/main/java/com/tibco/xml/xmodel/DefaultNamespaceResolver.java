/*
 * Implements INamespaceResolver with no state, so the get-or-add methods never create a prefix and
 * callers must cope with null everywhere.
 */
package com.tibco.xml.xmodel;

/**
 * Resolver that knows no namespaces; every lookup returns null.
 */
public class DefaultNamespaceResolver implements INamespaceResolver {

    public DefaultNamespaceResolver() {
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix) {
        return null;
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        return null;
    }

    public String getNamespaceURIForPrefix(String prefix) {
        return null;
    }

    /**
     * With this resolver, XmlUtils.getQualifiedName returns the bare local name, or throws when
     * smAssertNsFound is set.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) {
        return null;
    }
}
