/*
 * Presents a DOM element as a context, reading namespace, prefix and tag name straight from it and
 * wrapping its parent anew on each getParent call.
 */
package com.tibco.xml.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMElementContext implements Context {

	protected Element node;
	
	public DOMElementContext(Element node) {
		this.node = node;
	}

	public Context getParent() {
		Node parent = node.getParentNode();
		// The document node is not an element, so the walk stops at the root element.
		if (parent == null || parent == node.getOwnerDocument()) return null;
		return new DOMElementContext( (Element) parent );
	}

	public String getNamespace() {
		return node.getNamespaceURI();
	}

	public String getPrefix() {
		return node.getPrefix();
	}

	public String getNamespace(String prefix) {
		return "DOMElementContext.getNamespace() NOT IMPLEMENTED YET";
	}

	public String getName() {
		return node.getTagName();
	}

}
