/*
 * Singleton prefix resolver recognising a single prefix; it serves as the default resolver in
 * StaticArgsImpl.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * A prefix resolver that only contains the "xml" prefix.
 */
class XmlPrefixResolver implements PrefixToNamespaceResolver, PrefixToNamespaceResolver2 {
    private static final PrefixToNamespaceResolver instance = new XmlPrefixResolver();


    private XmlPrefixResolver() {
        super();
    }


    public static PrefixToNamespaceResolver getInstance() {
        return instance;
    }

    public String getNamespaceURIForPrefix(final String prefix) throws PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /**
     * A null prefix is rejected with NullPointerException; "xml" maps to the fixed XML namespace,
     * and any other prefix, the empty string included, yields null.
     */
    public String getURI(final String prefix) {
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
