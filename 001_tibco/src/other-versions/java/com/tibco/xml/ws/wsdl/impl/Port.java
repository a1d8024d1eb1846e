/*
 * Wraps a WSDL port element. It reads and writes the port's "binding" attribute as a qualified
 * name and resolves it to a WsBinding through the owning Wsdl. The binding attribute is reported
 * as a QName reference so the binding can be resolved in the WS namespace kind.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class Port extends ExtensionPoint implements WsMutablePort {

    /**
     * A fixed component-type code; PortType returns 2 and Service returns 4.
     */
    public int getComponentType() {
        return 5;
    }

    public String getIdentifier() {
        return "port name = " + getLocalName();
    }

    /**
     * When the binding attribute is absent, this defers to the superclass's references instead of
     * returning an empty iterator.
     */
    protected Iterator getQNameReferences() {
        XiNode t = getAttributeNode("binding");
        if (t != null)
            return QNameIterator(t, WS_NAMESPACE_KIND_CLASS, 3);
        
        return super.getQNameReferences();
    }

    public ExpandedName getBindingName() {
        return getAttributeValueExpanded("binding");
    }

    /**
     * Null only when the attribute is missing; otherwise the result is whatever the Wsdl's binding
     * lookup returns, which may also be null.
     */
    public WsBinding getBinding() {
        ExpandedName name = getBindingName();
        if (name == null)
            return null;
        
        return getWsdl().getBinding(name);
    }

    public void setBinding(ExpandedName name) {
        setAttributeToQualifiedName("binding", name);
    }

    protected void nameChanged(WsdlNode child, String oldName) {
    }

    protected void checkAssertions() {
    }

    /*
     * Wrapper constructor.
     */
    public Port(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    /*
     * Wsdl interface constructor.
     */
    public Port(WsdlNode parent, String name) {
        // The port is named before Service.addPort runs, because addPort keys its map by local
        // name. The parent must be a Service.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("port"));
        
        setLocalName(name);
        ((Service)parent).addPort(this);
        addNameListener(parent);
    }

}
