/*
 * Wraps a WSDL documentation element and lets callers read or replace its content as text or as
 * XML. The wrapped node is either supplied by the caller or created fresh in a given WSDL
 * namespace. The WsdlNode constructor also links the new documentation to its parent in both
 * directions.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;

public class Documentation implements WsMutableDocumentation {

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsDocumentation

    private XiNode node;
    private WsComponent parent;

    public WsComponent getParent() {
        return parent;
    }

    public XiNode getContent() {
        return node;
    }

    /**
     * Content counts as simple when the node has no element children, so text or comment children
     * alone still give true.
     */
    public boolean isSimpleContent() {
        if (node.hasChildNodes()) {
            Iterator iter = node.getChildren();
            while(iter.hasNext()) {
                XiNode child = (XiNode)iter.next();
                if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                    return false;
                }
            }
        }
        return true;
    }
 
    public String getStringValue() {
        return node.getStringValue();
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsMutableDocumentation
    
    public void setContent(XiNode fragment) {
        // Null input, or any node that is not a fragment or an element, is ignored and the current
        // content stays unchanged.
        if (fragment == null || (fragment.getNodeKind() != XmlNodeKind.FRAGMENT && fragment.getNodeKind() != XmlNodeKind.ELEMENT)) {
            return;
        }

        // Existing children are cleared first, so the fragment replaces the content rather than
        // adding to it.
        Iterator iter = node.getChildren();
        while(iter.hasNext()) {
            node.removeChild((XiNode)iter.next());
        }

        node.appendChild(fragment);
    }

    public void setStringValue(String value) {
        node.setStringValue(value);
    }

    public void declareNamespace(String prefix, String uri) {
        if (prefix == null) {
            throw new IllegalArgumentException("Prefix may not be null");
        }

        // An empty or null URI undeclares a prefix, which is allowed only for the empty default
        // prefix. For example, ("", "") passes, while ("x", "") throws.
        if ((uri == null || uri.length() == 0) && prefix.length() != 0) {
            throw new IllegalArgumentException("Only the default prefix may be undeclared");
        }

        node.setNamespace(node.getNodeFactory().createNamespace(prefix, uri));
    }

    public void setParent(WsComponent container) {
        this.parent = container;
    }

    public Documentation(String namespace) {
        this(XiFactoryFactory.newInstance().createElement(WsdlNamespace.getNamespace(namespace).getName("documentation")));
    }

    /**
     * Builds the element in the parent WSDL's namespace, then sets this object as the parent's
     * documentation.
     */
    public Documentation(WsdlNode parent) {
        this(parent.getWsdl().getWsdlNamespace());
        this.parent = parent;
        parent.setDocumentation(this);
    }    

    public Documentation(XiNode node) {
        this.node = node;
    }
}
