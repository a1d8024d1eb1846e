/*
 * Represents one extension attribute of a WSDL component by pointing at the attribute node with
 * the given name on the parent component's XML node, so reads and writes go straight to that node.
 * The name is fixed at construction; only the value and the container can change afterwards.
 */
package com.tibco.xml.ws.wsdl.ext;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionAttribute;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * The default extensibility attribute
 */
public class DefaultExtensionAttribute extends WsdlNode
    implements WsMutableExtensionAttribute {
    /**
     * Constructor
     * @param parent the component to which the attribute belongs
     * @param name the name of the extension attribute
     */
    public DefaultExtensionAttribute(WsComponent parent, ExpandedName name) {
        // The parent must be both a WsMutableComponent and a WsdlNode, or these casts throw
        // ClassCastException.
        super((WsMutableComponent)parent);
        m_node = ((WsdlNode)parent).getNode().getAttribute(name);
    }
    
    /** {@inheritDoc} */
    @Override
    public ExpandedName getName() {
        return m_node.getName();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getLocalName() {
        return m_node.getName().getLocalName();        
    }

    /** {@inheritDoc} */
    public String getValue() {
        return m_node.getStringValue();
    }
    
    /** {@inheritDoc} */
    @Override
    protected WsComponent createComponent(XiNode node) {
        // An attribute has no child components, so no node is ever turned into one.
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void nameChanged(WsdlNode child, String oldValue) {
    }
    
    /** {@inheritDoc} */
    @Override
    public void setLocalName(String name) {
        // Renaming is refused because the name belongs to the parent's attribute node looked up in
        // the constructor.
        throw new UnsupportedOperationException("Cannot change the name of an extension attribute");
    }
    
    /** {@inheritDoc} */
    public void setValue(String value) {
        // Writes into the parent's attribute node, so the parent's XML holds the new value at
        // once.
        m_node.setStringValue(value);
    }
    
    /** {@inheritDoc} */
    public void setParent(WsComponent container) {
        // A null container is ignored and the current one is kept.
        if (container != null) {
            m_container = (WsMutableComponent)container;
        }
    }

}
