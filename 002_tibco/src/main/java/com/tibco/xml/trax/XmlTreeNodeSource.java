package com.tibco.xml.trax;

import com.tibco.xml.data.primitive.XmlTreeNode;

import javax.xml.transform.Source;

/**
 * A source for an {@link XmlTreeNode}.
 *  
 */
public class XmlTreeNodeSource implements Source {

    // -------------------------------------------------------------------------
    // Constants

    public static final String FEATURE = "com.tibco.xml.trax.XmlTreeNodeSource";

    /**
     * Unlike XmlCursorSource, the tree node is held by reference with no copy. Both fields are
     * null after the no-argument constructor.
     */
    private   XmlTreeNode treeNode;
    private   String      systemId  ; 

    // -------------------------------------------------------------------------
    // Construction
    
    public XmlTreeNodeSource() { }
    
    /**
     * Construct a source referencing an XML tree node with a specific system id.
     * @param treeNode the XML tree node to be referenced in this source
     * @param systemId the system id for this source
     */
    public XmlTreeNodeSource(XmlTreeNode treeNode, String systemId) 
    {
        // No copy is made, so changes to the node after construction show through this source.
        this.treeNode = treeNode;
        this.systemId = systemId;
    }

    // -------------------------------------------------------------------------
    // Public API
    
    /**
     * Get the XML tree node.
     */
    public XmlTreeNode getTreeNode() {
        return treeNode;
    }
    
    /**
     * Set the XML tree node for this source.
     * @param treeNode
     */
    public void setTreeNode(XmlTreeNode treeNode) {
        // Stored by reference. Null is accepted and simply clears the node.
        this.treeNode = treeNode;
    }

    /**
     * Get the system id for this source
     * @return Returns the system id.
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Set the system id for this source.
     * @param systemId The system id for this source.
     * This may be null when not required.
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
