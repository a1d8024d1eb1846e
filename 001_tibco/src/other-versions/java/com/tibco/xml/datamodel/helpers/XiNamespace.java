package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XiNamespace {

    /**
     * Walks upward from current through element and fragment nodes, stopping at null or at any
     * other kind, such as a document. Prefixes already in namespacesCollected are skipped and each
     * newly copied prefix is added, so the caller's set changes.
     */
    public static void collectNamespaces(XiNode current, XiNode fragment,
            Set namespacesCollected) {
        while (current != null && (XmlNodeKind.ELEMENT == current.getNodeKind() ||
                XmlNodeKind.FRAGMENT == current.getNodeKind())) {
        XiNode namespace = current.getFirstNamespace();
        while (namespace != null) {
            // Example: a declares p with one URI and its child b declares p with another. Starting
            // at b copies b's binding and skips a's.
            String localName = namespace.getName().getLocalName();
            if (!namespacesCollected.contains(localName)) {
                XiNode newNS = fragment.getNodeFactory().copyNode(namespace);
                fragment.setNamespace(newNS);
                // the innermost declaration of a prefix wins over outer ones
                namespacesCollected.add(localName);
            }
            namespace = namespace.getNextSibling();
        }
        current = current.getParentNode();
    }

    }

    /**
     * Maps each in-scope prefix to its URI string, with the innermost declaration winning. A start
     * node with no element or fragment at or above it gives an empty map.
     */
    public static Map getNamespaceMap(XiNode current) {
        Map namespaceMap = new HashMap();
        // go up to the nearest element or fragment node
        while (current != null &&
                XmlNodeKind.ELEMENT != current.getNodeKind() && XmlNodeKind.FRAGMENT != current.getNodeKind()) {
            // Starting from an attribute or text node, this climbs to its owning element or
            // fragment.
            current = current.getParentNode();
        }
        while (current != null &&
                (XmlNodeKind.ELEMENT == current.getNodeKind() ||
                XmlNodeKind.FRAGMENT == current.getNodeKind())) {
            XiNode namespace = current.getFirstNamespace();
            while (namespace != null) {
                String name = namespace.getName().getLocalName();
                if (!namespaceMap.containsKey(name)) {
                    namespaceMap.put(name, namespace.getStringValue());
                }
                namespace = namespace.getNextSibling();
            }
            current = current.getParentNode();
        }
        return namespaceMap;
    }

    /**
     * Create or use a namespace declaration on the given element
     *
     * @param element the element node carrying the declaration
     * @param prefix the namespace prefix
     * @param uri the namespace URI
     * @return the new namespace node, or else the existing node for this prefix,
     * with its value set to the given uri
     */
    public static XiNode setNamespace( XiNode element, String prefix, String uri ) {
        // Only elements can receive a declaration here; fragments are rejected.
        if (null==element || element.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Invalid node for setting namespace");
        }
        XiNode ns = element.getNamespace(prefix);
        if (null != ns) {
            // The value is written only when it differs. The existing node is returned either way,
            // so no second declaration for the prefix is added.
            if (!ns.getStringValue().equals(uri)){
            ns.setStringValue(uri);
        }
        }else {
            ns = element.getNodeFactory().createNamespace(prefix, uri);
            element.setNamespace(ns);
        }
        return ns;
    }

    private XiNamespace() {
        // prevent instantiation
    }
}
