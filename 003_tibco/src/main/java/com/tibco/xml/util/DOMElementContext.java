/*
 * Wraps a DOM Element so it can serve as a Context: namespace, prefix and name are read straight
 * from the element on each call, and getParent builds a new wrapper around the element's parent
 * each time rather than caching one.
 */
package com.tibco.xml.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMElementContext implements Context {
    protected Element node;
    public DOMElementContext (Element node) {
        this.node = node;
    }
    /**
     * Gets the parent context.
     *
     * @return the parent context.
     */
    @Override
    public Context getParent() {
        Node parent = node.getParentNode();
        // The root element's parent is the Document, which is not an Element, so the walk stops
        // with null there instead of casting a Document.
        if (parent == null || parent == node.getOwnerDocument()) {
            return null;
        }
        return new DOMElementContext((Element)parent);
    }

    @Override
    public String getNamespace() {
        return node.getNamespaceURI();
    }

    @Override
    public String getPrefix() {
        return node.getPrefix();
    }

    @Override
    public String getName() {
        return node.getTagName();
    }

    public String getNamespace(String prefix) {
        return "DOMElementContext.getNamespace() NOT IMPLEMENTED YET";
    }
}
