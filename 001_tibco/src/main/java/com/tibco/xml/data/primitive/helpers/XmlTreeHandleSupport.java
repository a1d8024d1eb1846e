/*
 * Replays one node of an XmlTree, identified by an opaque handle, as calls on an
 * XmlContentHandler, recursing through children. Every axis is walked with the tree's
 * getFirst/getNext pair until null. The items flag controls whether namespaces are emitted. The
 * declarations flag controls whether schema declarations and types reach the handler or nulls are
 * passed instead.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.channel.infoset.NamespaceContentHandler;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTree;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

public class XmlTreeHandleSupport {

	/**
	 * Copies the node with the given handle in the tree, together with
	 * its descendants, onto the handler.
	 */
	public static void deepCopy(
			Object handle,
			XmlTree tree,
			boolean items, XmlNodeTest nodeTest, boolean declarations,
			XmlContentHandler handler)
			throws SAXException {
		// Dispatches on node kind, and any kind not handled below throws RuntimeException naming
		// it.
		XmlNodeKind nodeKind = tree.getNodeKind(handle);
		if (nodeKind == XmlNodeKind.ELEMENT) {
			if (items) {
				// For an element the handler sees, in order: prefixMapping for each namespace,
				// startElement, namespace calls (only when the handler is a
				// NamespaceContentHandler), attributes, children, then endElement.
				for (Object namespaceAxis = tree.getFirstNamespace(handle); namespaceAxis != null; namespaceAxis = tree.getNextNamespace(namespaceAxis)) {
					handler.prefixMapping(
							tree.getName(namespaceAxis).getLocalName(),
							tree.getStringValue(namespaceAxis));
				}
			}
			ExpandedName name = tree.getName(handle);
			// Declaration and type are read once, so endElement receives the same values as
			// startElement.
			SmElement declaration = (declarations) ? (SmElement)tree.getDeclaration(handle) : null;
			SmType vGiven = (declarations) ? tree.getType(handle) : null;
			if (declarations) {
				handler.startElement(name, declaration, vGiven);
			} else {
				handler.startElement(name, null, null);
			}
			try {
				if (items) {
					for (Object namespaceAxis = tree.getFirstNamespace(handle); namespaceAxis != null; namespaceAxis = tree.getNextNamespace(namespaceAxis)) {
						if (handler instanceof NamespaceContentHandler) {
							((NamespaceContentHandler)handler).namespace(
									tree.getName(namespaceAxis).getLocalName(),
									tree.getStringValue(namespaceAxis));
						}
					}
				}
				for (Object attributeAxis = tree.getFirstAttribute(handle); attributeAxis != null; attributeAxis = tree.getNextAttribute(attributeAxis)) {
					if (declarations) {
						handler.attribute(tree.getName(attributeAxis),
								tree.getTypedValue(attributeAxis),
								(SmAttribute)tree.getDeclaration(attributeAxis));
					} else {
						handler.attribute(tree.getName(attributeAxis),
								tree.getTypedValue(attributeAxis),
								null);
					}
				}
				for (Object childAxis = tree.getFirstChild(handle); childAxis != null; childAxis = tree.getNextChild(childAxis)) {
					// Recursion depth grows with the element nesting depth of the tree.
					deepCopy(childAxis, tree, items, nodeTest, declarations, handler);
				}
			} finally {
				if (declarations) {
					handler.endElement(name, declaration, vGiven);
				} else {
					handler.endElement(name, null, null);
				}
			}
		} else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
			if (declarations) {
				handler.attribute(
						tree.getName(handle),
						tree.getTypedValue(handle),
						(SmAttribute)tree.getDeclaration(handle));
			} else {
				handler.attribute(
						tree.getName(handle),
						tree.getTypedValue(handle),
						null);
			}
		} else if (nodeKind == XmlNodeKind.TEXT) {
			// Text is passed as its typed value rather than a string.
			handler.text(tree.getTypedValue(handle), false);
		} else if (nodeKind == XmlNodeKind.DOCUMENT) {
			// A document is framed by startDocument/endDocument, unlike a fragment, whose children
			// are emitted with no framing.
			handler.startDocument();
			try {
				for (   Object childAxis = tree.getFirstChild(handle);
						childAxis != null;
						childAxis = tree.getNextChild(childAxis)) {
					deepCopy(childAxis, tree, items, nodeTest, declarations, handler);
				}
			} finally {
				handler.endDocument();
			}
		} else if (nodeKind == XmlNodeKind.FRAGMENT) {
			for (   Object childAxis = tree.getFirstChild(handle);
				    childAxis != null;
				    childAxis = tree.getNextChild(childAxis)) {
				deepCopy(childAxis, tree, items, nodeTest, declarations, handler);
			}
		} else if (nodeKind == XmlNodeKind.NAMESPACE) {
			// A namespace node is silently dropped when the handler is not a
			// NamespaceContentHandler.
			if (handler instanceof NamespaceContentHandler) {
				((NamespaceContentHandler) handler).namespace(
						tree.getName(handle).getLocalName(),
						tree.getStringValue(handle));
			}
		} else if (nodeKind == XmlNodeKind.COMMENT) {
			handler.comment(tree.getStringValue(handle));
		} else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			// The processing instruction target is the local part of the node's name.
			handler.processingInstruction(tree.getName(handle).localName,
                    tree.getStringValue(handle));
		} else {
			throw new RuntimeException("kind=" + nodeKind);
		}
	}

	
}
