/*
 * Plugs into NameStep by overriding selectNodes, which passes the given node and name to
 * XmlTreeNodeSupport.precedingSiblingAxis and returns that list.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Implements the preceding-sibling axis
 */

class PrecedingSiblingAxis extends NameStep {
    public PrecedingSiblingAxis(ExpandedName name) {
        super(name);
    }
    
    protected XmlNodeList selectNodes(XmlTreeNode node, ExpandedName nodeName) {
        return XmlTreeNodeSupport.precedingSiblingAxis(node, nodeName);
    }
}
