/*
 * Copies a run of SAX events into an XiNode tree under the node given at construction; elements,
 * attributes, text, comments and processing instructions become children of the current node.
 * startChild returns the builder itself, so every nested element passes through start and end.
 * depth counts open elements, so parent lookup and use tracking pass to the enclosing handler only
 * once the builder is back at its starting level.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XmlFragmentBuilder extends XsdComponentHandler {

	private final static XiFactory factory = XiFactoryFactory.newInstance();

	private XiNode currentNode;

	/**
	 * Text collects across characters calls and becomes one text node before a new element starts
	 * or an element ends. For example, "a<b/>c" yields text a, element b, then text c, in that
	 * order.
	 */
	private StringBuffer textBuffer;

	private int depth;

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (length == 0) {
			return;
		}
		textBuffer.append(ch, start, length);
	}

	private void flushText() {
		if (textBuffer.length() > 0) {
			currentNode.appendChild(factory.createTextNode(textBuffer.toString()));
			textBuffer.setLength(0);
		}
	}

	public void start(String uri, String name, String raw, Attributes a)
			throws SAXException {
		// The count is raised here and lowered in end, so each start must be matched by one end.
		depth++;
		flushText();

		XiNode newNode = factory.createElement(ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(uri), name));

		// copy attributes over
		copyAttributesToNode(a, newNode);

		currentNode.appendChild(newNode);
		currentNode = newNode;
	}

	public ShallowContentHandler startChild(String uri, String name,
			String raw, Attributes a) throws SAXException {
		return this;
	}

	public void end(String uri, String name, String raw) throws SAXException {
		flushText();
		// Moves back up one level, to the node that was current before the matching start.
		currentNode = currentNode.getParentNode();
		depth--;
	}

	public void comment(char[] ch, int start, int length) {
		AnnotationHandler.appendComment(currentNode, ch, start, length);
	}

	public void processingInstruction(String target, String data) {
		AnnotationHandler.appendProcessingInstruction(currentNode, target, data);
	}

	public ShallowContentHandler getParent() {
		// While inside the fragment, this builder stays the parent; at depth 0 the enclosing
		// handler takes over.
		if (depth == 0) {
			return super.getParent();
		} else {
			return this;
		}
	}

	public void startUse(ShallowContentHandler handler) {
		if (depth == 0) {
			super.startUse(handler);
		}
	}

	public void endUse() {
		if (depth == 0) {
			super.endUse();
		}
	}

	public boolean isInUse() {
		// Always false.
		return false;
	}

	XmlFragmentBuilder(XiNode node) {
		currentNode = node;
		textBuffer = new StringBuffer();
		depth = 0;
	}

}
