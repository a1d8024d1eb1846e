package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;

/**
 * Wraps a map of prefixes to namespaces in an object so that it can be
 * used as a PrefixToNamespaceResolver, taking into account the builtin "xml"
 * prefix, and the special case of the empty namespace.
 */
class PrefixMapResolver implements PrefixToNamespaceResolver2,
                                   PrefixToNamespaceResolver {
	final private HashMap namespaces;

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(java.lang.String)
	 */
	public String getURI(String prefix) {
		// The "xml" prefix is checked before the map, so it always resolves to the XML namespace
		// even if the map binds it to something else.
		if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		}
		if (namespaces.containsKey(prefix)) {
			String uri = (String) namespaces.get(prefix); 
			// A prefix mapped to the no-namespace marker resolves to the empty string, while a
			// prefix missing from the map yields null.
			if (NoNamespace.isNoNamespaceURI(uri)) {
				return "";
			}
			return uri;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver2#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix)
	    throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	public PrefixMapResolver(HashMap namespaces) {
		// The map is stored as given and not copied, so later changes to it show up in lookups.
		this.namespaces = namespaces;
	}

}
