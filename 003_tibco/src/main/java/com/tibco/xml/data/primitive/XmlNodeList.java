package com.tibco.xml.data.primitive;

/**
 * Interface that defines a list of Nodes
 */

public interface XmlNodeList extends XmlSequence {
    /**
     * @return the nth node in the list (zero-based)
     */
    XmlTreeNode getNode(int Index) throws ArrayIndexOutOfBoundsException;
}
