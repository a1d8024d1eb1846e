/*
 * A reference to a port type identified by a qualified name rather than a local name. The
 * interface constructor stores that name and builds a "portType" element in the parent's
 * namespace. A plain local name cannot be set on it.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutablePortTypeReference;

public class PortTypeRef extends ExtensionPoint implements
        WsMutablePortTypeReference {
    /**
     * Set only by the interface constructor; it stays null for instances built by the wrapper
     * constructor.
     */
    private ExpandedName portTypeName;public ExpandedName getName() {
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
     * Any call throws, because a local name alone cannot identify a port type reference.
     */
    public void setLocalName(String localName) {
        throw new UnsupportedOperationException("Port type references must be named with a QName");
    }

    protected void nameChanged(WsdlNode child, String oldName) {
    }

    public void setPortType(ExpandedName portTypeName) {
    }

    /*
     * Wrapper constructor.
     */
    public PortTypeRef(XiNode node, WsMutableComponent parent) {
        super(node, parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public PortTypeRef(WsdlNode parent, ExpandedName name) {
        // The element name comes straight from the parent element's namespace URI, and the target
        // QName is kept only in the field.
        super(parent, ExpandedName.makeName(parent.getNode().getName().getNamespaceURI(), "portType"));
        this.portTypeName = name;
    }

}
