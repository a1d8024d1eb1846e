package com.tibco.xml.xmodel;

import java.util.Iterator;
import java.util.Map;

public class MapBasedNamespaceResolver implements INamespaceResolver {

    /**
     * Held by reference, so prefixes added here appear in the caller's map and its changes show
     * here.
     */
    private Map<String, String> namespaceMap;

    public MapBasedNamespaceResolver(Map<String, String> namespaceMap) {
        this.namespaceMap = namespaceMap;
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        return getOrAddPrefixForNamespaceURI(namespaceURI, null);
    }

    /**
     * Adds a prefix for this namespace URI if it does not have one. If a prefix for this namespace URI
     * is already mapped then this method will do nothing.
     *
     * @param namespaceURI
     * @param prefix Can be null.
     * @return Returns the prefix that was added, or if a prefix is already mapped to this URI then
     * it will return that prefix.
     */
    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix) {
        // An existing prefix for the uri wins, and the requested prefix is then ignored.
        String pre = getPrefixForNamespaceURI(namespaceURI);
        if (pre != null) {
            return pre;
        }
        if (prefix == null) {
            prefix = "ns";
        }
        // need to make sure the prefix is not used !
        int num = 0;
        // Tries prefix, prefix1, prefix2 and so on. If "ns" and "ns1" are taken, "ns2" is bound
        // and returned.
        while (true) {
            String newPrefix = (num == 0) ? prefix : prefix + num;
            if (!namespaceMap.containsKey(newPrefix)) {
                namespaceMap.put(newPrefix, namespaceURI);
                return newPrefix;
            }
            num ++;
        }
    }

    /**
     * Returns the prefix that is mapped to the specified namespace URI.
     *
     * @param namespaceURI
     * @return The prefix that is mapped to the specified namespace URI. If no prefix is
     *  mapped to this namespace URI, then null is returned.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) {
        // When several prefixes map the same uri, the map's iteration order decides which one is
        // returned. A null uri throws NullPointerException once the map is non-empty.
        Iterator<String> it = namespaceMap.keySet().iterator();
        while (it.hasNext()) {
            String prefix = it.next();
            if (namespaceURI.equals(namespaceMap.get(prefix))) {
                return prefix;
            }
        }
        return null;
    }

    /**
     * Returns the namespace URI that is mapped to the specified prefix.
     *
     * @param prefix
     * @return The namespace URI that is mapped to the specified prefix.
     */
    public String getNamespaceURIForPrefix(String prefix) {
        return namespaceMap.get(prefix);
    }

}
