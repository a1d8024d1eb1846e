package com.tibco.xml.data.primitive;

/**
 * A comparator over XmlTreeNodes.
 * 
 *
 */

public interface XmlTreeNodeComparator {

    /**
     * Compares 2 nodes. The 2 nodes must be from the same document
     * @param node1 A node. Not null at compare.
     * @param node2 A node. Not null at compare.
     * @return The difference between the given nodes.
     */
    
    public int compare (XmlTreeNode node1, XmlTreeNode node2);
    
}
