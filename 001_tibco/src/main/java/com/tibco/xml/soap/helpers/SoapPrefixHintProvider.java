/*
 * Supplies suggested prefixes for SOAP envelope, encoding and XML Schema namespace URIs, keyed by
 * namespace. The constructor loads the built-in prefix/namespace pairs, addMapping can add or
 * replace entries, and getPrefixForNamespaceURI looks them up.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

import java.util.HashMap;

/**
 * Used to provide Soap prefix mappings for the soap message
 *
 */
public class SoapPrefixHintProvider implements PrefixHintProvider{


    // Pairs of prefix, namespace
    private static String[] defaultPrefixes = new String[] {
            "soap", "http://schemas.xmlsoap.org/soap/envelope/",
            "soap12", "http://www.w3.org/2003/05/soap-envelope",
            "soap-enc", "http://schemas.xmlsoap.org/soap/encoding/",
            "soap-enc12", "http://www.w3.org/2003/05/soap-encoding",
            "xsd", "http://www.w3.org/2001/XMLSchema"
            };

    private HashMap prefixByNamespace = new HashMap();

    //Pre populate the desired namespace , prefix map.
    private void registerDefaults() {
        for (int i=0;i<defaultPrefixes.length;i++) {
            // Arguments are evaluated left to right, so index i+1 (namespace) is read before i++
            // reads the prefix. The loop then steps i again: i=0 maps index 1 to index 0, and the
            // next pass starts at 2.
            addMapping(defaultPrefixes[i + 1], defaultPrefixes[i++]);
        }
    }

    public String getPrefixForNamespaceURI(String nsHint) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // A namespace with no mapping returns null.
        return (String) prefixByNamespace.get(nsHint);
    }

    public void addMapping(String nsHint, String prefixHint) {
        // Keyed by namespace, so a second mapping replaces the earlier prefix.
        prefixByNamespace.put(nsHint, prefixHint);
    }

    public SoapPrefixHintProvider() {
        registerDefaults();
    }

}
