/*
 * Keeps one WsdlNamespace per namespace URI in a static cache and hands out ExpandedName objects
 * for it, so repeated lookups of the same URI and local name return the same instance.
 * getNamespace builds a namespace on its first request. For recognized WSDL and extension URIs it
 * preloads the local names WsdlConstants lists and marks that vocabulary fixed. getName then
 * serves names from that map, creating new ones only where the vocabulary is open. A local name
 * ending in ' A' is redirected to the unqualified namespace.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNamespace;

import java.util.HashMap;
import java.util.Map;

/**
 * An extension of the <code>Namespace</code> that presents the same namespace
 * URI for possibly different vocabulary. Support the cacheing of WSDL* specific
 * namespaces.
 * 
 */
public class WsdlNamespace implements XmlNamespace {

    // ////////////////////////// Static
    // ///////////////////////////////////

    private static Map namespaceCache = new HashMap();

    /**
     * Normalizing null to the empty string means null and "" share one cache entry, the
     * unqualified namespace.
     */
    public static WsdlNamespace getNamespace(String namespaceUri) {
        if (namespaceUri == null)
            namespaceUri = "";

        WsdlNamespace ns = (WsdlNamespace) namespaceCache.get(namespaceUri);

        if (ns == null) {
            // The unqualified namespace is preloaded with the attribute names and then reopened,
            // so it also accepts attribute names not on the list.
            if (namespaceUri.equals("")) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.ATTRIBUTE_LOCAL_NAMES);
                ns.fixedVocabulary = false;
            } else if (namespaceUri.equals(WsVersions.WSDL_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.WSDL_11_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.SOAP_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.SOAP_11_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.SOAP_URI_12)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.SOAP_12_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.HTTP_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.HTTP_11_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.MIME_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.MIME_11_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.JMS_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.JMS_11_LOCAL_NAMES);
            } else if (namespaceUri.equals(WsVersions.JNDI_URI_11)) {
                ns = new WsdlNamespace(namespaceUri,
                        WsdlConstants.JNDI_11_LOCAL_NAMES);
            } else {
                // Unrecognized URIs get an empty, open vocabulary: fixedVocabulary keeps its
                // default false, so every name is created on first use.
                ns = new WsdlNamespace(namespaceUri);
            }

            // Entries are never removed, so every later call for this URI returns this same
            // instance along with the names it has gathered.
            namespaceCache.put(namespaceUri, ns);
        }
        return ns;
    }

    // //////////////////////////// Implementation
    // //////////////////////////// 

    /** The namespace URI for this namespace space */
    private String namespaceUri;

    /** Map from local names to qualified (ExandedName) object */
    private Map namesByLocalName;

    /** True if the qnames are fixed, i.e. vocabulary is known in advance */
    private boolean fixedVocabulary;

    /**
     * @see com.tibco.xml.data.primitive.XmlNamespace#getNamespaceUri()
     */
    public String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * Make an ExpandedName for this namespace with a specified local name.
     * @param localName
     * @return the ExpandedName for this namespace
     */
    public ExpandedName getName(String localName) {
        // Null and empty local names are rejected before any lookup.
        if (localName == null || localName.length() == 0) {
            throw new IllegalArgumentException(
                    "Local part may not be null or empty");
        } else {
            // Check for our signal for unqualified XML name.
            if (localName.endsWith(" A")) {
                // For example, 'use A' becomes 'use' in the unqualified namespace. A bare ' A'
                // becomes the empty string, which the recursive call rejects with
                // IllegalArgumentException.
                String unqualifiedLocalName = localName.substring(0, localName
                        .length() - 2);
                return getNamespace("").getName(unqualifiedLocalName);
            }

            ExpandedName qname = (ExpandedName) namesByLocalName.get(localName);
            // A miss in a fixed vocabulary is an error. In an open vocabulary the new name is
            // stored, so the same ExpandedName comes back next time.
            if (qname == null) {
                if (fixedVocabulary)
                    throw new IllegalArgumentException("The local name "
                            + localName
                            + " is not a member of the namespace "
                            + namespaceUri);

                qname = ExpandedName.makeName(namespaceUri, localName);
                namesByLocalName.put(localName, qname);
            }

            return qname;
        }
    }

    private WsdlNamespace(String namespaceUri) {
        this.namespaceUri = namespaceUri;
        if (this.namespaceUri == null)
            this.namespaceUri = "";

        namesByLocalName = new HashMap();
    }

    /**
     * Preloads one ExpandedName per listed name and then fixes the vocabulary; a name repeated in
     * the list just replaces the earlier equal entry.
     */
    private WsdlNamespace(String namespaceUri, String[] localNames) {
        this(namespaceUri);
        for (int i = 0; i < localNames.length; i++) {
            namesByLocalName.put(localNames[i], ExpandedName.makeName(
                    this.namespaceUri, localNames[i]));
        }
        fixedVocabulary = true;
    }
}
