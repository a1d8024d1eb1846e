/*
 * Two-way lookup between namespace prefixes and URIs; the getOrAdd forms declare a new prefix when
 * no prefix is bound yet.
 */
package com.tibco.xml.xmodel;

/**
 * Maps namespace prefixes to URIs and back.
 */
public interface INamespaceResolver {

    String getNamespaceURIForPrefix(String prefix);

    String getPrefixForNamespaceURI(String namespaceURI);

    String getOrAddPrefixForNamespaceURI(String namespaceURI);

    String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix);
}
