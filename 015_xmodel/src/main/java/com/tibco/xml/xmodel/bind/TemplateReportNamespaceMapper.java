/*
 * Collects namespace-to-prefix mappings for one report, then declares them all on the report's
 * root element. A namespace keeps the first prefix it gets. A taken prefix gets a number added
 * until it is free. writePrefixes declares the prefixes in the order they were first added.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltSerializer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Collects the namespaces a report uses, giving each a prefix, so they can all be declared on the
 * report's root element.
 */
public class TemplateReportNamespaceMapper implements INamespaceResolver {

    /**
     * A LinkedHashMap keeps insertion order, which writePrefixes relies on. Keys are the prefixes,
     * which are always unique.
     */
    private final Map<String, String> prefixToUri = new LinkedHashMap<String, String>();

    public String getOrAddPrefixForNamespaceURI(String ns, String pfx) {
        // Once a namespace has a prefix, that prefix is always returned and the pfx argument is
        // ignored.
        String existing = getPrefixForNamespaceURI(ns);
        if (existing != null) {
            return existing;
        }
        // The empty or null namespace gets the empty prefix and is never stored.
        if (ns == null || ns.length() == 0) {
            return "";
        }
        String base = pfx == null || pfx.length() == 0 ? "ns" : pfx;
        String candidate = base;
        // Adds numbers to the preferred prefix, or to "ns" when none is given. For example, when
        // "ns" and "ns0" are taken, a new namespace gets "ns1".
        for (int i = 0; prefixToUri.containsKey(candidate); i++) {
            candidate = base + i;
        }
        prefixToUri.put(candidate, ns);
        return candidate;
    }

    public String getOrAddPrefixForNamespaceURI(String ns) {
        return getOrAddPrefixForNamespaceURI(ns, null);
    }

    public String getPrefixForNamespaceURI(String ns) {
        // A linear scan over the values. Values are never null, because empty or null namespaces
        // are never stored.
        for (Map.Entry<String, String> e : prefixToUri.entrySet()) {
            if (e.getValue().equals(ns)) {
                return e.getKey();
            }
        }
        return null;
    }

    public String getNamespaceURIForPrefix(String pfx) {
        return prefixToUri.get(pfx);
    }

    /** Declares every collected prefix on the next element written. */
    public void writePrefixes(XsltSerializer xs) throws SAXException {
        for (Map.Entry<String, String> e : prefixToUri.entrySet()) {
            xs.prefixMapping(e.getKey(), e.getValue());
        }
    }
}
