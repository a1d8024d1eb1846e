package com.tibco.xml.trax;

import com.tibco.xml.data.primitive.XmlTreeNode;

import javax.xml.transform.Source;

/**
 * Source over an XmlTreeNode tree, identified by the root node and an optional system id.
 */
public class XmlTreeNodeSource implements Source {
    
    public static final String FEATURE = "com.tibco.xml.trax.XmlTreeNodeSource";
    
    private XmlTreeNode node;
    
    private String systemId;
    
    public XmlTreeNode getNode() {
        return node;
    }

    public void setNode(XmlTreeNode node) {
        this.node = node;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Leaves the node and system id null until the setters fill them.
     */
    public XmlTreeNodeSource() {}
    
    /**
     * @param node The root {@link XmlTreeNode} of the tree
     * @param systemId The "physical" location of the document that contains the
     * data (for example, the file pathname). 
     */
    public XmlTreeNodeSource(XmlTreeNode node, String systemId) {
        this.node = node;
        this.systemId = systemId;
    }
    
}
