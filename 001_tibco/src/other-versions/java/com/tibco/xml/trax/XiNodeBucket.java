/*
 * Acts as both an XiNodeSource and an XiNodeResult, so one object can carry an XiNode into or out
 * of a transform, along with a system identifier.
 */
package com.tibco.xml.trax;

import com.tibco.xml.datamodel.XiNode;

public class XiNodeBucket implements XiNodeSource, XiNodeResult {
    
    /**
     * Holds this class's fully qualified name as a string constant.
     */
    public static final String FEATURE = "com.tibco.xml.trax.XiNodeBucket";
    
    private XiNode node;
    
    private String systemId;

    public XiNode getNode() {
        return node;
    }

    public void setNode(XiNode node) {
        this.node = node;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
    
    /**
     * Both fields start null until their setters are called.
     */
    public XiNodeBucket() {
        this.node = null;
        this.systemId = null;
    }
    
    public XiNodeBucket (XiNode node) {
        this.node = node;
        this.systemId = null;
    }
    
    public XiNodeBucket (XiNode node, String systemId) {
        this.node = node;
        this.systemId = systemId;
    }
}
