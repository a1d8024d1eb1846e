package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

/**
 * Wraps a documentation element. The parent is optional and only recorded, not required for any
 * content operation.
 */
public class Documentation implements WsMutableDocumentation
{
    private XiNode content;
    
    private WsComponent parent;

    /**
     * Create a new Documentation with no parent
     */
    public Documentation(String wsdlNamespace)
    {
        // Builds a detached element with a fresh node factory, in the namespace for the given WSDL
        // version.
        this(XiFactoryFactory.newInstance().createElement(WsdlNamespace.getNamespace(wsdlNamespace).getName("documentation")));
    }

    /**
     * Create a new Documentation with the specified parent.
     */
    public Documentation(WsdlNode parent)
    {
        // Uses the parent's WSDL namespace and registers this object as the parent's
        // documentation.
        this(parent.getWsdl().getWsdlNamespace());
        this.parent = parent;
        parent.setDocumentation(this);
    }

    /**
     * Create a new Documentation from the specified element node.
     */
    public Documentation(XiNode document)
    {
        this.content = document;
    }

    /** @return a WsComponent representing the parent component */
    public WsComponent getParent() {
        return parent;
    }

    /** @return an XML Schema infoset representation of the documentation. */
    public XiNode getContent()
    {
        return content;
    }

    /**
     * Check if the documentation's content is simple. This means that it
     * contains no element nodes.
     */
    public boolean isSimpleContent() {
        // Simple means no element child. Text or comment children, or no children at all, still
        // count as simple.
        if (content.hasChildNodes()) {
            Iterator it = content.getChildren();
            while (it.hasNext()) {
                XiNode child = (XiNode)it.next();
                if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /** @return a String representation of the documentation's content */
    public String getStringValue() {
        return content.getStringValue();
    }

    /**
     * Replaces the content with the new content
     */
    public void setContent(XiNode newContent) {
        // Only a fragment or an element is accepted. Null or any other node kind is ignored and
        // the current content is kept.
        if (newContent == null || (newContent.getNodeKind() != XmlNodeKind.FRAGMENT &&
                newContent.getNodeKind() != XmlNodeKind.ELEMENT)) {
            return;
        }

        // remove all children
        Iterator it = content.getChildren();
        while (it.hasNext()) {
            content.removeChild((XiNode)it.next());
        }

        // add the new content
        content.appendChild(newContent);
    }

    public void setStringValue(String value) {
        content.setStringValue(value);
    }

    /**
     * Declares a new or replaces an existing namespace prefix declaration.
     */
    public void declareNamespace(String prefix, String ns) {
        if (prefix == null) {
            throw new IllegalArgumentException("Prefix may not be null");
        }

        // A null or empty namespace undeclares a prefix. XML Namespaces 1.0 allows that only for
        // the default (empty) prefix.
        if ((ns == null || ns.length() == 0) && prefix.length() != 0) {
            throw new IllegalArgumentException("Only the default prefix may be undeclared");
        }

        // Replaces any existing declaration for the same prefix.
        content.setNamespace(content.getNodeFactory().createNamespace(prefix, ns));
    }

    /**
     * Unlike the WsdlNode constructor, this does not register the documentation with the parent.
     */
    public void setParent(WsComponent parent)
    {
        this.parent = parent;
    }

}
