/*
 * Holds one XiNode and an optional system id so the same object can be passed in as a transform
 * input and handed out as a transform output; whoever fills the result stores the node with
 * setNode, and a later reader gets it back through getNode.
 */
package com.tibco.xml.trax;

import com.tibco.xml.datamodel.XiNode;

/**
 * A bucket for an {@link XiNode}. Instances can be used as both 
 * a {@link javax.xml.transform.Source} 
 * and a {@link javax.xml.transform.Result}.
 */
public class XiNodeBucket implements XiNodeResult, XiNodeSource {
	
	/**
	 * The feature string has the same value as this class's fully qualified name.
	 */
	public static final String FEATURE = "com.tibco.xml.trax.XiNodeBucket";
	
    // -------------------------------------------------------------------------
    // Members

    private XiNode node     ; 
    private String systemId ; 

    // -------------------------------------------------------------------------
    // Construction
    
    public XiNodeBucket() 
    {
        // Both fields start null, so getNode returns null until a node is set.
        node     = null;
        systemId = null;
    }
    
    public XiNodeBucket(final XiNode node) 
    {
        this.node = node;
        this.systemId = null;
    }
    
    public XiNodeBucket(final XiNode node, final String systemId) 
    {
        this.node = node;
        this.systemId = systemId;
    }
    
    
    // -------------------------------------------------------------------------
    // XiNodeSource
    
	public XiNode getNode()
	{
		return node;
	}

	public void setNode(XiNode node)
	{
		this.node = node;
	}

    // -------------------------------------------------------------------------
    // Source
    
    public String getSystemId() {return systemId;}
    public void   setSystemId(String systemId) {this.systemId= systemId;}

}
