/*
 * Declares the state that an XQuery evaluation reads: named variables bound to node-list mappers,
 * which can be read and rebound, and the root tree node.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.NodeListMapper;

interface XQueryContext {
    NodeListMapper getVariable(ExpandedName name);
    void setVariable(ExpandedName name, NodeListMapper value);
    XmlTreeNode getRoot();
}
