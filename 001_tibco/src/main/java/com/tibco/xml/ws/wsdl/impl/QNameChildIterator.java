package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Map;

/**
 * A QNameChildIterator iterates over named child elements whose entries are keyed by the
 * expanded name given in the child's 'name' attribute. Unprefixed names are taken to be in
 * the target namespace.
 */
class QNameChildIterator extends NamedChildIterator {

    /**
     * @param imports The collection from which Java objects are obtained.
     * @param targetNamespace The namespace of unprefixed names.
     */
    QNameChildIterator(XiNode xiNode, ExpandedName name, Map imports, String targetNamespace) {
        // keyName carries the target namespace, which is applied to unprefixed names.
        super(xiNode, name, imports, targetNamespace);
    }
    
    @Override
    protected Object getKey(XiNode xiNode) { 
        XiNode nameNode = xiNode.getAttribute(WsdlNamespace.getNamespace(null).getName("name"));
        if (nameNode == null) {
            throw new IllegalStateException("Cannot find name attribute for node");
        }
        String qName = nameNode.getStringValue();
        // Example: "Foo" becomes Foo in the target namespace. "tns:Foo" is resolved through the
        // prefix declarations in scope at the child element.
        if (qName.indexOf(":") < 0){
            return WsdlNamespace.getNamespace(keyName).getName(qName);
        }
        return new QName(qName).getExpandedName(new XmlCursor4XiNode(xiNode));
    }
}
