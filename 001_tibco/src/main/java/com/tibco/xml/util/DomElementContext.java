/*
 * Exposes a DOM element through the Context interface, reading namespace, prefix and tag name
 * straight from the wrapped element and building a new wrapper for the parent element each time
 * one is asked for.
 */
package com.tibco.xml.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Context backed by a DOM element.
 */
public class DomElementContext implements Context {

	protected Element element;

	public Context getParent() {
		Node parent =  element.getParentNode();
		// The owner document does not count as a parent, so a root element yields null; any other
		// parent node is cast to Element.
		if (parent != null && parent != element.getOwnerDocument())
			return new DomElementContext( (Element) parent) ;
		else 
			return null;
	}

	public String getNamespace() {
		return element.getNamespaceURI();
	}

	public String getPrefix() {
		return element.getPrefix();
	}

	public String getName() {
		return element.getTagName();
	}

	/**
	 * Not implemented; always returns a fixed placeholder text.
	 */
	public String getNamespaceForPrefix(String prefix) {
		return "DOMElementContext.getNamespace() NOT IMPLEMENTED YET";
	}

	/**
	 * Constructor for DomElementContext.
	 */
	public DomElementContext(Element element) {
		super();
		this.element = element;
	}

}
