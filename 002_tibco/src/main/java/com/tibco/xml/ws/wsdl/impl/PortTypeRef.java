package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutablePortTypeReference;

/**
 * A reference to a port type within a service type. It has no name of its own, and its name
 * accessors here return null.
 */
public class PortTypeRef extends ExtensionPoint implements WsMutablePortTypeReference {
    private ExpandedName portTypeName;

    public PortTypeRef(XiNode node, WsMutableComponent parent) {
        super(node, parent);
    }

    public PortTypeRef(WsdlNode parent, ExpandedName portTypeName) {
        // The element is named portType in the parent element's namespace URI.
        super(parent, ExpandedName.makeName(parent.getNode().getName().getNamespaceURI(), "portType"));
        this.portTypeName = portTypeName;
    }

    /**
     * This entry does not actually have a name.
     *
     * @return null
     */
    public ExpandedName getName() {
        return null;
    }

    public String getLocalName() {
        return null;
    }

    public ExpandedName getPortTypeName() {
        return portTypeName;
    }

    public WsPortType getPortType() {
        return null;
    }

    /**
     * This always throws. A reference cannot be named by a local name.
     */
    public void setLocalName(String name) {
        throw new UnsupportedOperationException("Port type references must be named with a QName");
    }

    public void setPortType(ExpandedName portTypeName) {
    }

    protected void nameChanged(WsdlNode sender, String oldName) {
    }
}
