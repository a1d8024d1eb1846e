/*
 * Tree node that reports the XSL processing-instruction name. It holds an attribute value template
 * as its content and an ordered list of NodeMarker children. Children enter only through addChild2
 * and are read back either as the NodeMarkerList view from getType or as a Node2 array from
 * getChildren. getContainer returns whatever setContentTemplate stored, or null until it is
 * called.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.ContainerNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeMarkerList;
import com.tibco.xml.transform.names.XslNames;

import org.xml.sax.SAXException;

public final class ElementWrapper extends AbstractTypedNode implements
		ContainerNode {

	private AttributeValueTemplate contentTemplate;

	private final NodeList3 childList = new NodeList3();

	public ElementWrapper(Node2 parent) {
		super(parent);
	}

	public ElementWrapper(Node2 parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getExpandedName() {
		return XslNames.XSL_PROCESSING_INSTRUCTION;
	}

	public AttributeValueTemplate getContainer() {
		return contentTemplate;
	}

	public void setContentTemplate(AttributeValueTemplate node) {
		contentTemplate = node;
	}

	public NodeMarkerList getType() {
		return childList;
	}

	/**
	 * Any child that is not a NodeMarker is rejected with UnsupportedOperationException, so the
	 * list holds only markers.
	 */
	public void addChild2(Node2 child) {
		if (child instanceof NodeMarker) {
			childList.add((NodeMarker)child);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean hasChildren() {
		return childList.size() > 0;
	}

	/**
	 * An empty list returns the shared EMPTY array instead of converting the list.
	 */
	public Node2[] getChildren() {
		if (childList.size() != 0) {
			return childList.toArray();
		} else {
			return EMPTY;
		}
	}

	public void clearType() {
		childList.reorder();
	}

	/**
	 * Writes a start tag followed at once by its end tag, so neither the template nor the children
	 * appear in the output.
	 */
	public void emitElement(XmlContentHandler handler)
			throws SAXException {
		handler.startElement(XslNames.XSL_PROCESSING_INSTRUCTION,
				null, XSDL.UNTYPED_ANY);
		handler.endElement(XslNames.XSL_PROCESSING_INSTRUCTION,
				null, XSDL.UNTYPED_ANY);
	}

}
