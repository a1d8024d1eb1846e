/*
 * Variant of the node iterator whose map keys are expanded names built from each element's name
 * attribute rather than plain strings.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Map;

class WsdlNodeIteratorByQName extends WsdlNodeIterator {
    protected Object getMapKey(XiNode node) {
        XmlNode name = node.getAttribute(WsdlNamespace.getNamespace(null).getName("name"));
        if (name == null) {
            throw new IllegalStateException("Cannot find name attribute for node");
        }
        String strQName = name.getStringValue();

        QName qName;
        // A value without a colon, such as "Order", takes the namespace given to the constructor;
        // one such as "tns:Order" has its prefix resolved from the declarations in scope at the
        // node itself.
        if (strQName.indexOf(":") < 0) {
            // no prefix
            return WsdlNamespace.getNamespace(m_namespace).getName(strQName);
        } else {
            qName = new QName(strQName);
            return qName.getExpandedName(new XmlCursor4XiNode(node));
        }
    }

    WsdlNodeIteratorByQName(XiNode parent, ExpandedName name, Map map, String namespace) {
        super(parent, name, map, namespace);
    }
}
