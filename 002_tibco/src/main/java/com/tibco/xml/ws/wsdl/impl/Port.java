/*
 * Wraps a port element inside a service. The node constructor adopts an existing element, while
 * the other builds a new port element in the parent's WSDL namespace, names it, adds it to the
 * parent Service and then subscribes the parent to name changes. The binding is held only as a
 * qualified name in the binding attribute, and getBinding resolves it against the enclosing WSDL
 * on every call.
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
    public Port(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode) parent);
    }


    public Port(WsdlNode parent, String localName) {
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("port"));
        // The name must be set before addPort runs, because the Service files each port under its
        // local name.
        setLocalName(localName);

        ((Service) parent).addPort(this);
        addNameListener(parent);
    }

    public int getComponentType() {
        return 5;
    }

    public String getIdentifier() {
        return new StringBuilder().append("port name = ").append(getLocalName()).toString();
    }

    /**
     * Get all qualified names referenced within this component.
     *
     * @return an Iterator over the QNames as ExpandedNames.
     */
    protected Iterator getQNameReferences() {
        XiNode attr = getAttributeNode("binding");

        if (attr != null) {
            // Only a present binding attribute yields references; without one the inherited
            // references are returned.
            return QNameIterator(attr, WS_NAMESPACE_KIND_CLASS, 3);
        }

        return super.getQNameReferences();
    }


    public ExpandedName getBindingName() {
        return getAttributeValueExpanded("binding");
    }

    public WsBinding getBinding() {
        ExpandedName name = getBindingName();

        if (name == null) {
            return null;
        }

        return getWsdl().getBinding(name);
    }

    public void setBinding(ExpandedName name) {
        setAttributeToQualifiedName("binding", name);
    }

    protected void nameChanged(WsdlNode sender, String oldName) {
    }

    protected void checkAssertions() {
    }
}
