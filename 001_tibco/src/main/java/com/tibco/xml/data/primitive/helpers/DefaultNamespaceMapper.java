/*
 * Resolves namespace prefixes where no declarations are in scope: getURI knows only the "xml"
 * prefix, and the checked lookup hands this mapper to NoNamespace.getNamespaceURIForPrefix.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver2;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * The namespace mapping in force before any declaration: the "xml" prefix is bound to the XML
 * namespace and the empty prefix to no namespace; any other prefix is unknown.
 */
public class DefaultNamespaceMapper implements PrefixToNamespaceResolver, PrefixToNamespaceResolver2 {
    private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

    public String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    public String getURI(String prefix) {
        // Every prefix other than "xml", the empty prefix included, gives null here.
        return "xml".equals(prefix) ? XML_NAMESPACE : null;
    }
}
