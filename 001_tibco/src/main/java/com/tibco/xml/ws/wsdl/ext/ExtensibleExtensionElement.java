/*
 * Extension element built on the extension-point base class, so the wrapped element or fragment
 * node can itself carry extension elements and attributes. Content, name and the required flag are
 * all read from the node held in m_node, and the flag is looked up in the namespace of the owning
 * WSDL, so content and a reachable WSDL must be in place before the flag is read or written.
 */
package com.tibco.xml.ws.wsdl.ext;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableExtensionElement;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;
import com.tibco.xml.ws.wsdl.impl.ExtensionPoint;
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * An extension element that is itself an extension point.
 */
public class ExtensibleExtensionElement extends ExtensionPoint implements WsMutableExtensionElement {
    /**
     * Constructor.
     */
    public ExtensibleExtensionElement(WsComponent c) {
        super((WsMutableComponent)c);
    }

    protected void nameChanged(WsdlNode node, String name) {
        // Does nothing
    }

    /**
     * Only element or fragment nodes are accepted; the given node replaces the current content.
     */
    public void setContent(XiNode content) {
        if (content == null) {
            throw new IllegalArgumentException("Content may not be null");
        }
        if (content.getNodeKind() != XmlNodeKind.ELEMENT && content.getNodeKind() != XmlNodeKind.FRAGMENT) {
            throw new IllegalArgumentException(
            "Invalid node type for extension element content; must be element or fragment");
        }
        // TODO mark original container as dirty?
        m_node = content;

    }

    /**
     * Keeps at most one required attribute: false deletes it if present, true either adds it with
     * the value true or resets the existing one.
     */
    public void setRequired(boolean isRequired) {
        final String wsdlNamespace = getWsdl().getWsdlNamespace();
        XiNode required = m_node.getAttribute(WsdlNamespace.getNamespace(wsdlNamespace)
                .getName("required"));
        if (!isRequired) {
            // Remove if present
            if (required != null) {
                m_node.removeAttribute(required.getName());
            }
        }
        else {
            if (required == null) {
                m_node.setAttribute(m_node.getNodeFactory().createAttribute(
                        WsdlNamespace.getNamespace(wsdlNamespace)
                        .getName("required"), "true"));
            }
            else {
                required.setStringValue("true");
            }
        }
    }

    public XiNode getContent() {
        return m_node;
    }

    /**
     * Absent attribute means false; a present one is true only when its text equals true, ignoring
     * case.
     */
    public boolean isRequired() {
        final String wsdlNamespace = getWsdl().getWsdlNamespace();
        XmlNode required = m_node.getAttribute(WsdlNamespace.getNamespace(wsdlNamespace)
                .getName("required"));
        String value = null;
        if (required != null) {
            value = required.getStringValue();
        }
        if (value == null) {
            return false;
        }
        else {
            return Boolean.valueOf(value).booleanValue();
        }
    }

    public ExpandedName getName() {
        return m_node.getName();
    }

    public String getLocalName() {
        return m_node.getName().getLocalName();
    }

    /**
     * The name comes from the content node, so renaming is refused rather than left out of step.
     */
    public void setLocalName(String localName) {
        throw new UnsupportedOperationException("Cannot change the name of an extension element");
    }

    /**
     * Null sets the container to null; a parent that is not a mutable component fails on the cast.
     */
    public void setParent(WsComponent parent) {
        m_container = (WsMutableComponent)parent;
    }
}
