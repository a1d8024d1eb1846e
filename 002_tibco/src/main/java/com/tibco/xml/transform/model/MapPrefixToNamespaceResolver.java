/*
 * Answers prefix-to-namespace lookups from a map keyed by prefix. The no-namespace marker is
 * reported as an empty string and an unknown prefix as null. The exception-throwing variant
 * delegates to NoNamespace with this resolver.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;

import javax.xml.XMLConstants;

class MapPrefixToNamespaceResolver implements PrefixToNamespaceResolver, PrefixToNamespaceResolver2 {

	private final HashMap namespaceByPrefix;

	public MapPrefixToNamespaceResolver(HashMap namespaceByPrefix) {
		this.namespaceByPrefix = namespaceByPrefix;
	}

	public String getURI(String prefix) {
		 if(XMLConstants.XML_NS_PREFIX.equals(prefix)) {
			 return XMLConstants.XML_NS_URI;
		 }
		 if(namespaceByPrefix.containsKey (prefix)) {
			String namespace = (String)namespaceByPrefix.get (prefix);
			// Callers see "" rather than the marker value stored in the map.
			if (NoNamespace.isNoNamespaceURI (namespace)) {
				return "";
			}
			return namespace;
		}
		return null;
	}

	public String getNamespaceURIForPrefix (String prefix) throws PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix (prefix, this);
	}
}
