/*
 * Answers namespace-to-prefix lookups from a map keyed by namespace URI, such as the one
 * TmXmlBridge builds from a node's ancestors.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

import java.util.HashMap;

import javax.xml.XMLConstants;

class MapNamespaceToPrefixResolver implements NamespaceToPrefixResolver {

	private final HashMap prefixByNamespace;

	public MapNamespaceToPrefixResolver(HashMap prefixByNamespace) {
		this.prefixByNamespace = prefixByNamespace;
	}

	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
		 // Checked before the map, so the XML namespace resolves to its reserved prefix even when
		 // no ancestor declares it.
		 if(XMLConstants.XML_NS_URI.equals(namespaceURI)) {
			 return XMLConstants.XML_NS_PREFIX;
		 }
		 if(prefixByNamespace.containsKey (namespaceURI)) {
			return (String)prefixByNamespace.get (namespaceURI);
		}
		throw new NamespaceNotFoundException (namespaceURI);
	}
}
