/*
 * Walks a cursor's subtree in document order and reports each node to one of three kinds of
 * receiver. For a stream handler, traverseNode dispatches on node kind and traverseChildren
 * recurses. Each descent is paired with moveToParent in a finally block, so the cursor comes back
 * to its starting node even when the sink throws. Content handlers are served by a deep copy
 * helper. Emitters go through emitNode, which dispatches on the numeric node type and writes an
 * element's namespace declarations, then the element, its attributes and its children.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.SAXException;

/**
 * Drive a {@link com.tibco.xml.channel.stream.XmlStreamHandler}, an
 * {@link com.tibco.xml.channel.infoset.XmlContentHandler} or an
 * {@link com.tibco.xml.data.XmlEmitter} from the document order traversal
 * of a {@link com.tibco.xml.data.cursor.XmlCursor}.
 */
public class XmlCursorTraverser {
	/**
	 * The locator and document cursor are handed to the sink before any event, so the sink can
	 * query them while handling each node.
	 */
	public static void traverse(XmlStreamHandler sink, XmlCursor cursor) throws SAXException {
		sink.setDocumentLocator(new XmlCursorLocator(cursor));
		sink.setDocumentCursor(cursor);
		traverseNode(sink, cursor);
	}

	private static void traverseNode(XmlStreamHandler sink, XmlCursor cursor) throws SAXException {
		XmlNodeKind nodeKind = cursor.getNodeKind();

		if (nodeKind == XmlNodeKind.ELEMENT) {
			sink.startElement();
			try {
				// Each attribute is reported while the cursor sits on it; the finally returns the
				// cursor to the element, so children are walked from the element and not from the
				// last attribute.
				if (cursor.moveToFirstAttribute()) {
					try {
						do {
							sink.attribute();	
						} while (cursor.moveToNextAttribute());
					}
					finally {
						if (!cursor.moveToParent()) {
							throw new RuntimeException();
						}
					}
				}
				traverseChildren(sink, cursor);
			}
			finally {			
				// Called in a finally block so startElement and endElement stay paired even when
				// an attribute or a child throws.
				sink.endElement();
			}
		}
		else if (nodeKind == XmlNodeKind.TEXT) {
			sink.text();
		}
		else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
			sink.attribute();
		}
		else if (nodeKind == XmlNodeKind.DOCUMENT) {
			sink.startDocument();
			try {
				traverseChildren(sink, cursor);
			}
			finally {
				sink.endDocument();
			}
		}
		else if (nodeKind == XmlNodeKind.FRAGMENT) {
			// A fragment has no start or end event of its own; only its children are reported.
			traverseChildren(sink, cursor);
		}
		else if (nodeKind == XmlNodeKind.COMMENT) {
			sink.comment();
		}
		else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			sink.processingInstruction();
		}
		else {
			// Any kind not handled above, such as a namespace node, stops the traversal here.
			throw new RuntimeException("dm:node-kind()=" + cursor.getNodeKind());
		}
	}

	private static void traverseChildren(XmlStreamHandler sink, XmlCursor cursor) throws SAXException {
		if (cursor.moveToFirstChild()) {
			try {
				do {
					traverseNode(sink, cursor);
				}
				while (cursor.moveToFollowingSibling());
			}
			finally {
				// A cursor that cannot climb back after a successful descent would leave the
				// traversal on the wrong node, so this is treated as fatal.
				if (!cursor.moveToParent()) {
					throw new RuntimeException("Unable to moveToParent() after successful moveToFirstChild() for " + cursor.getClass().getName());
				}
			}
		}
	}

	public static void traverse(XmlContentHandler handler, XmlCursor cursor) throws SAXException {
		XmlTreeNodeSupport.deepCopy(cursor, true, null, true, handler);
	}


	public static void traverse(XmlEmitter emitter, XmlCursor cursor) throws SAXException {
		emitNode(emitter, cursor);
	}

	/**
	 * Unlike traverseNode, the moves back to the parent are not in finally blocks, so an emitter
	 * exception leaves the cursor on a descendant.
	 */
	private static void emitNode(XmlEmitter emitter, XmlCursor cursor) throws SAXException {
		String uri;
	
		// node type codes: 1 element, 2 attribute, 3 text, 4 CDATA,
		// 7 processing instruction, 8 comment, 9 document
		switch (cursor.getNodeType()) {

		case 2:
			emitter.attribute(cursor.getName(), cursor.getStringValue());
			break;

		case 4:
			emitter.cdata(cursor.getStringValue());
			break;

		case 8:
			emitter.comment(cursor.getStringValue());
			break;

		case 9:
			emitter.xmlDeclaration("1.0", null, false);
			if (cursor.moveToFirstChild()) {
				do {
					emitNode(emitter, cursor);
				}
				while (cursor.moveToFollowingSibling());
				if (!cursor.moveToParent()) {
					throw new RuntimeException();
				}
			}
			break;

		case 1:
			// Declarations are made before openElement, so they are in place when the element name
			// and its attributes are written.
			if (cursor.moveToFirstNamespace()) {
				do {
					emitter.declareNamespace(cursor.getStringValue(),
											 cursor.getName().getLocalName());
				}
				while (cursor.moveToNextNamespace());
				cursor.moveToParent();
			}

			emitter.openElement(cursor.getName());

			if (cursor.moveToFirstAttribute()) {
				do {
					uri = cursor.getName().getNamespaceURI();
					// Unqualified attributes are written by local name only; an attribute in the
					// xmlns namespace is rejected, since declarations come from the namespace axis
					// above.
					if (NoNamespace.isNoNamespaceURI(uri)) {
						emitter.attribute(cursor.getName().getLocalName(), cursor.getStringValue());
					}
					else if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
						throw new RuntimeException();
					}
					else {
						emitter.attribute(cursor.getName(), cursor.getStringValue());
					}
				}
				while (cursor.moveToNextAttribute());
				cursor.moveToParent();
			}

			if (cursor.moveToFirstChild()) {
				do {
					emitNode(emitter, cursor);
				}
				while (cursor.moveToFollowingSibling());
				cursor.moveToParent();
			}

			emitter.closeElement();
			break;

		case 7:
			emitter.pi(cursor.getName().getLocalName(), cursor.getStringValue());
			break;

		case 3:
			emitter.text(cursor.getStringValue());
			break;

		// Type codes not listed above produce no output and are skipped.
		default:
			break;
		}
	}

}
