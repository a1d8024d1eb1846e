/*
 * Single shared comparator that orders tree nodes by delegating to XmlTreeNode2.compare whenever
 * the first node supports it.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTreeNodeComparator;

class TreeNodeComparator implements XmlTreeNodeComparator {

    private static final XmlTreeNodeComparator INSTANCE = new TreeNodeComparator();

    public static XmlTreeNodeComparator getInstance() {
        return INSTANCE;
    }

    private TreeNodeComparator() {
    }

    /**
     * @see XmlTreeNodeComparator#compare(com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.data.primitive.XmlTreeNode)
     */
    @Override
    public int compare(XmlTreeNode n1, XmlTreeNode n2) {
        // The result depends on n1 alone: any other kind of node on the left compares as equal (0)
        // to everything.
        if (n1 instanceof XmlTreeNode2) {
            return ((XmlTreeNode2) n1).compare(n2);
        }
        return 0;
    }
}
