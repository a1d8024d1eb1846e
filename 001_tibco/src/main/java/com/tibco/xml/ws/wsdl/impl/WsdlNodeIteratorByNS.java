/*
 * Variant of the node iterator that keys the map by each element's unqualified namespace
 * attribute, a URI string, instead of its name attribute; an element lacking that attribute stops
 * next or remove with an IllegalStateException.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Map;

class WsdlNodeIteratorByNS extends WsdlNodeIterator {
    protected Object getMapKey(XiNode node) {
        XmlNode name = node.getAttribute(WsdlNamespace.getNamespace(null).getName("namespace"));
        if (name == null) {
            throw new IllegalStateException("Cannot find namespace attribute for node");
        }
        return name.getStringValue(); // this is str of uri
    }

    WsdlNodeIteratorByNS(XiNode parent, ExpandedName name, Map map, String namespace) {
        super(parent, name, map, namespace);
    }
}
