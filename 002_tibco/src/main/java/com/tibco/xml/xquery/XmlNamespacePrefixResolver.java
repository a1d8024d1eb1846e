/*
 * A shared prefix resolver that knows only the predefined xml prefix; getNamespaceURIForPrefix
 * hands itself to a helper that does the lookup.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.schema.helpers.NoNamespace;

class XmlNamespacePrefixResolver
		implements PrefixToNamespaceResolver, PrefixToNamespaceResolver2 {
	private static final PrefixToNamespaceResolver instance = new XmlNamespacePrefixResolver();

	private XmlNamespacePrefixResolver() {}

	public static PrefixToNamespaceResolver getInstance() {
		return instance;
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException {
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	/**
	 * A null prefix is rejected; "xml" yields the reserved XML namespace URI, and any other prefix
	 * yields null.
	 */
	public String getURI(String prefix) {
		if (prefix == null) {
			throw new NullPointerException(String.class.getName());
		}
		if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		} else {
			return null;
		}
	}
}
