/*
 * Wraps an arbitrary extension element of a WSDL component, keeping its XML node as the content
 * and exposing the WSDL "required" attribute as a boolean. That attribute is looked up in the WSDL
 * namespace matching the version reported by the owning document. The name comes from the node and
 * cannot be changed, and replacement content must be an element or fragment node.
 */
package com.tibco.xml.ws.wsdl.ext;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * The default extensibility element
 */
public class DefaultExtensionElement extends WsdlNode
    implements WsMutableExtensionElement {
    
    /**
     * Constructor
     * @param parent the container in which this component lives
     */
    public DefaultExtensionElement(WsComponent parent) {
        super((WsMutableComponent)parent);
    }

    /** {@inheritDoc} */
    public XiNode getContent() {
        return m_node;
    }

    /** {@inheritDoc} */
    public boolean isRequired() {
        String version = getWsdl().getWsdlNamespace();
        XiNode reqAttr = m_node.getAttribute(WsdlNamespace.getNamespace(version).getName("required"));
        String required = null;
        if (reqAttr != null) {
            required = reqAttr.getStringValue();
        }
        // A missing attribute means false; otherwise Boolean.valueOf is true only for "true" in
        // any letter case, so "TRUE" gives true and "yes" or "1" give false.
        if (required == null) return false; else return Boolean.valueOf(required);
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
    @Override
    protected WsComponent createComponent(XiNode node) {
        // The content stays raw XML, so no child node becomes a WSDL component.
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void nameChanged(WsdlNode child, String oldValue) {
    }
    
    /** {@inheritDoc} */
    @Override
    public void setLocalName(String name) {
        throw new UnsupportedOperationException("Cannot change the name of an extension element");
    }
    
    /** {@inheritDoc} */
    public void setContent(XiNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Content may not be null");
        }
        // Text, attribute and any other node kinds are refused, e.g. a text node throws
        // IllegalArgumentException.
        if ((node.getNodeKind() != XmlNodeKind.ELEMENT) && (node.getNodeKind() != XmlNodeKind.FRAGMENT)) {
            throw new IllegalArgumentException("Invalid node type for extension element content; must be element or fragment");
        }
        m_node = node;
    }
    
    /** {@inheritDoc} */
    public void setRequired(boolean required) {
        String version = getWsdl().getWsdlNamespace();
        XiNode reqAttr = m_node.getAttribute(WsdlNamespace.getNamespace(version).getName("required"));
        // false removes the attribute rather than writing "false", so isRequired then sees no
        // attribute and returns false.
        if (!required) {
            if (reqAttr != null) {
                m_node.removeAttribute(reqAttr.getName());
            }
        }
        else {
            if (reqAttr == null) {
                // true creates the attribute in the version's WSDL namespace if it is absent, or
                // overwrites an existing value such as "TRUE" with "true".
                m_node.setAttribute(m_node.getNodeFactory().createAttribute(WsdlNamespace.getNamespace(version).getName("required"), "true"));
            }
            else {
                reqAttr.setStringValue("true");
            }
        }
    }

    /** {@inheritDoc} */
    public void setParent(WsComponent container) {
        // The container is replaced as given, null included.
        m_container = (WsMutableComponent)container;
    }
}
