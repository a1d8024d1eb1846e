/*
 * Adapts the TmNode tree to the XmlNavigator interface as one shared instance with no fields.
 * Every node argument passes through toTmNode, which casts it and rejects null. Children come back
 * through ArrayIterator, parents through TmNode.getParent, and getRootNode climbs those parents
 * until one is null. Node kind comes only from the node's class: TmModule is a document,
 * TmCharacters is text, and any other TmNode is an element.
 */
package com.tibco.xml.transform.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameIterator;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.transform.model.TmNode;

import java.util.Iterator;

public class TmNavigator implements XmlNavigator {
	/**
	 * One instance serves all callers because the class holds no state; the private constructor
	 * leaves getInstance as the only way to obtain it.
	 */
	private static final XmlNavigator INSTANCE = new TmNavigator();

	private TmNavigator() {
	}
	
	public static XmlNavigator getInstance() {
		return INSTANCE;
	}

	/**
	 * A null argument fails here with IllegalArgumentException, while a non-null object that is
	 * not a TmNode fails in the cast with ClassCastException.
	 */
	private static TmNode toTmNode(Object node) {
		if (node != null) {
			return (TmNode) node;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private static Iterator toIterator(Object[] objects, XmlNavigatorNodeTest test) {
		return new ArrayIterator(objects);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getChildAxisIterator(Object, XmlNavigatorNodeTest)
	 */
	public Iterator getChildAxisIterator(Object node, XmlNavigatorNodeTest test) {
		TmNode tmNode = toTmNode(node);
		// ArrayIterator scans the whole child array while it is being built, so a null child fails
		// inside this try block rather than later during iteration, which is why the catch can
		// wrap it.
		try {
			return toIterator(tmNode.getChildren(), test);
		} catch (IllegalArgumentException ex) {
			// a null child is reported with the class of the offending node
			throw new IllegalArgumentException(tmNode.getClass().getName());
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeAxisNames(Object, XmlNavigatorNodeTest)
	 */
	public ExpandedNameIterator getAttributeAxisNames(Object node, XmlNavigatorNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeStringValue(Object, ExpandedName)
	 */
	public String getAttributeStringValue(Object node, ExpandedName attrName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getNamespaceAxisIterator(Object, XmlNavigatorNodeTest)
	 */
	public Iterator getNamespaceAxisIterator(Object node, XmlNavigatorNodeTest test) {
		return null;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getRootNode(Object)
	 */
	public Object getRootNode(Object node) {
		// Recursion goes one level per ancestor: for text inside an element inside a top node
		// whose parent is null, a call on the text makes three getParentNode calls and returns
		// that top node.
		Object parentNode = getParentNode(node);
		if (parentNode != null) {
			return getRootNode(parentNode);
		} else {
			return node;
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getParentNode(Object)
	 */
	public Object getParentNode(Object node) {
		return toTmNode(node).getParent();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getNodeKind(Object)
	 */
	public XmlNodeKind getNodeKind(Object node) {
		TmNode tmNode = toTmNode(node);
		if (tmNode instanceof TmModule) {
			return XmlNodeKind.DOCUMENT;
		} else if (tmNode instanceof TmCharacters) {
			return XmlNodeKind.TEXT;
		} else {
			return XmlNodeKind.ELEMENT;
		}
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getName(Object)
	 */
	public ExpandedName getName(Object node) {
		return toTmNode(node).getXmlName();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getBaseURI(Object)
	 */
	public String getBaseURI(Object node) {
		return null;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNavigator#getStringValue(Object)
	 */
	public String getStringValue(Object node) {
		return null;
	}
	
}
