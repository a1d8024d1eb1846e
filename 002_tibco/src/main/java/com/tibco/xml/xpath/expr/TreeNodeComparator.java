/*
 * Orders tree nodes through one shared instance by delegating to the first node's own compare when
 * that node is an XmlTreeNode2.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTreeNodeComparator;

class TreeNodeComparator implements XmlTreeNodeComparator {
 
    private static final XmlTreeNodeComparator instance = new TreeNodeComparator();

    public static XmlTreeNodeComparator getInstance() {
    	return instance;
    }
    
    /**
     * Constructor.
     */
    private TreeNodeComparator() {
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNodeComparator#compare(XmlTreeNode, XmlTreeNode)
     */
    public int compare(XmlTreeNode treeNode1, XmlTreeNode treeNode2) {
        if (treeNode1 instanceof XmlTreeNode2) {
            return ((XmlTreeNode2)treeNode1).compare(treeNode2);
        }
        else {
            // A first node that is not an XmlTreeNode2 is reported as equal to any second node.
            return 0;
        }
    }


}
