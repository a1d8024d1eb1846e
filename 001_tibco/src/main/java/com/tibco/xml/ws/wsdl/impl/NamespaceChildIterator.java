package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Map;

/**
 * A NamespaceChildIterator iterates over named child elements whose entries are keyed by
 * the value of the child's 'namespace' attribute.
 */
class NamespaceChildIterator extends NamedChildIterator {

    /**
     * @param imports The collection from which Java objects are obtained.
     */
    NamespaceChildIterator(XiNode xiNode, ExpandedName name, Map imports, String keyName) {
        super(xiNode, name, imports, keyName);
    }
    
    @Override
    protected Object getKey(XiNode xiNode) {
        // Keyed by the 'namespace' attribute instead of 'name'. keyName is passed through unused.
        // A child without the attribute throws IllegalStateException.
        XiNode nameNode = xiNode.getAttribute(WsdlNamespace.getNamespace(null).getName("namespace"));
        if (nameNode == null) {
            throw new IllegalStateException("Cannot find namespace attribute for node");
        }
        return nameNode.getStringValue();
    }
}
