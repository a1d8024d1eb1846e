/*
 * Wraps an extension element that can itself carry further extensions, since it extends
 * ExtensionPoint, while keeping its XML node as content and exposing the WSDL "required" attribute
 * as a boolean. The attribute lives in the WSDL namespace of the version reported by the owning
 * document. The name is taken from the node and is fixed, and replacement content must be an
 * element or a fragment.
 */
package com.tibco.xml.ws.wsdl.ext;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;
import com.tibco.xml.ws.wsdl.impl.ExtensionPoint;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * An extensibility element that is itself an extension point
 */
public class ExtensibleExtensionElement extends ExtensionPoint
    implements WsMutableExtensionElement {
    
    /**
     * Constructor
     * @param parent the container in which this component lives
     */
    public ExtensibleExtensionElement(WsComponent parent) {
        super((WsMutableComponent)parent);
    }

    /** {@inheritDoc} */
    public XiNode getContent() {
        // Returns the live node, so edits through it change this element directly.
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
        // No attribute gives false; otherwise only "true", ignoring case, gives true, so "True" is
        // true and "false" or "on" are false.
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
        // The local part comes from the node's expanded name, e.g. an element named {ns}policy
        // gives "policy".
        return m_node.getName().getLocalName();        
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
        // Only element and fragment nodes are allowed as content; a comment or text node throws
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
        // Clearing the flag deletes the attribute instead of writing "false", which isRequired
        // reads back as false.
        if (!required) {
            if (reqAttr != null) {
                m_node.removeAttribute(reqAttr.getName());
            }
        }
        else {
            // Setting the flag adds the attribute with "true" when absent, or rewrites an existing
            // value to exactly "true".
            if (reqAttr == null) {
                m_node.setAttribute(m_node.getNodeFactory().createAttribute(WsdlNamespace.getNamespace(version).getName("required"), "true"));
            }
            else {
                reqAttr.setStringValue("true");
            }
        }
    }

    /** {@inheritDoc} */
    public void setParent(WsComponent container) {
        // Assigns the container unconditionally, so a null argument leaves this element with no
        // container.
        m_container = (WsMutableComponent)container;
    }
}
