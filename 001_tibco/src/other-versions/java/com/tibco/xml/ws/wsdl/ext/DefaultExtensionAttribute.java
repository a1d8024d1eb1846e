/*
 * Exposes one attribute of its container's node as an extension attribute. The constructor fetches
 * that attribute by name, and every getter and setter then reads or writes that attribute node.
 */
package com.tibco.xml.ws.wsdl.ext;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * An extension attribute backed by an attribute node of its container.
 */
public class DefaultExtensionAttribute extends WsdlNode implements WsMutableExtensionAttribute {

    /**
     * Constructor
     * @param container
     * @param name The name of the extension attribute.
     */
    public DefaultExtensionAttribute(WsComponent container, ExpandedName name) {
        super((WsMutableComponent)container);
        // Both casts require the container to be a mutable component and a WsdlNode; the attribute
        // is looked up on the container's own node.
        m_node = ((WsdlNode)container).getNode().getAttribute(name);
    }

    protected void nameChanged(WsdlNode node, String name) {
        // Does nothing
    }

    protected WsComponent createComponent(XiNode node) {
        return null;
    }

    public ExpandedName getName() {
        return m_node.getName();
    }

    public String getLocalName() {
        return m_node.getName().getLocalName();
    }

    public String getValue() {
        return m_node.getStringValue();
    }

    public void setLocalName(String localName) {
        throw new UnsupportedOperationException("Cannot change the name of an extension attribute");
    }

    /**
     * Writes to the attribute node taken from the container's node.
     */
    public void setValue(String value) {
        m_node.setStringValue(value);
    }

    /**
     * A null parent is ignored and the current container is kept.
     */
    public void setParent(WsComponent parent) {
        if (parent != null) {
            m_container = (WsMutableComponent)parent;
        }
    }
}
