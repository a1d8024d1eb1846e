/*
 * Wraps one element or fragment node as a WSDL extension element, keeping that node in the
 * inherited m_node field and reading its name and its required flag straight from it. The required
 * flag is an attribute on the content node, named in the owning WSDL's namespace, so setRequired
 * and isRequired need a content node and a WSDL to be reachable first. The element builds no child
 * components, and its name cannot be changed.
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
import com.tibco.xml.ws.wsdl.impl.WsdlNode;

/**
 * An extension element whose content is an element or fragment node.
 */
public class DefaultExtensionElement extends WsdlNode implements WsMutableExtensionElement {
    /**
     * Constructor.
     */
    public DefaultExtensionElement(WsComponent c) {
        super((WsMutableComponent)c);
    }

    protected void nameChanged(WsdlNode node, String name) {
        // Does nothing
    }

    /**
     * @return null.
     */
    protected WsComponent createComponent(XiNode node) {
        // No child components are built from nodes under this content.
        return null;
    }

    /**
     * Rejects null and any node other than an element or fragment, so the stored content is always
     * one of those two kinds after this call.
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
     * Turning the flag off removes the attribute only when present; turning it on creates the
     * attribute with the value true or overwrites an existing value, so a stored false becomes
     * true.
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
     * A missing attribute gives false; otherwise Boolean.valueOf parses the text, so only true in
     * any letter case gives true, while values such as 1 or yes give false.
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

    public void setLocalName(String localName) {
        throw new UnsupportedOperationException("Cannot change the name of an extension element");
    }

    /**
     * The cast makes a parent that is not a mutable component fail with ClassCastException; null
     * clears the container.
     */
    public void setParent(WsComponent parent) {
        m_container = (WsMutableComponent)parent;
    }
}
