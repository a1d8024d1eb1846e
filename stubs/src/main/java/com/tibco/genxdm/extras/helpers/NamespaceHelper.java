// Stand-in for com.tibco.genxdm.extras.helpers.NamespaceHelper, of an outside helper library for the
// org.genxdm library that is not in these parts and not served: before an element is serialized on its
// own, the namespaces it has in scope from its ancestors are declared on it, so that names in its
// content keep their meaning.
package com.tibco.genxdm.extras.helpers;

import javax.xml.XMLConstants;

import org.genxdm.ProcessingContext;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class NamespaceHelper {
    private NamespaceHelper() {
    }

    /** Works on the W3C DOM nodes of the stand-in's DomTypedContext; other nodes are left alone. */
    public static <N> void ensureNSContext4Serialization(ProcessingContext<N> context, N node) {
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attributes = n.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Node a = attributes.item(i);
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())
                        && !element.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getLocalName())) {
                    element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getNodeName(), a.getNodeValue());
                }
            }
        }
    }
}
