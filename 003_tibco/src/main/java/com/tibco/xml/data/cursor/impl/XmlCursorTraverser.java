/*
 * Replays the subtree at a cursor to one of three receivers. For a stream handler, the same cursor
 * is handed to setDocumentCursor and then moved onto each node before that node's argument-free
 * callback. Every descent in that path is paired with moveToParent in a finally block, so the
 * cursor returns to its starting node even if a callback throws. A content handler is served
 * through XmlTreeNodeSupport.deepCopy. An emitter receives names and string values chosen by
 * numeric node type, with namespace declarations passed before each element opens.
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
 * Utility class
 *
 */
public class XmlCursorTraverser {

    public static void traverse(XmlStreamHandler handler, XmlCursor cursor) 
            throws SAXException {

        // The locator and the cursor are installed before any event, so they are available from
        // the first startDocument or startElement onward.
        handler.setDocumentLocator(new CursorLocator(cursor));
        handler.setDocumentCursor(cursor);
        dispatchNode(handler, cursor);
    }
    
    private static void dispatchNode(XmlStreamHandler handler, XmlCursor cursor) 
            throws SAXException {
        XmlNodeKind nodeKind = cursor.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            // endElement sits in a finally block so every startElement is paired with an end even
            // if attribute or child dispatch throws.
            handler.startElement();
            try {
                // The cursor sits on each attribute while attribute() runs. It is then returned to
                // the element, because dispatchChildren must call moveToFirstChild from the
                // element.
                if (cursor.moveToFirstAttribute()) {
                    try {
                        do {
                            handler.attribute();
                        } while (cursor.moveToNextAttribute());
                    } finally {
                        if (!cursor.moveToParent()) {
                            throw new RuntimeException();
                        }
                    }
                }
                dispatchChildren(handler, cursor);
            } finally {
                handler.endElement();
            }
        } else if (nodeKind == XmlNodeKind.TEXT) {
            handler.text();
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            handler.attribute();
        } else if (nodeKind == XmlNodeKind.DOCUMENT) {
            handler.startDocument();
            try {
                dispatchChildren(handler, cursor);
            } finally {
                handler.endDocument();
            }
        } else if (nodeKind == XmlNodeKind.FRAGMENT) {
            // A fragment produces no start or end event of its own, only its children's events.
            dispatchChildren(handler, cursor);
        } else if (nodeKind == XmlNodeKind.COMMENT) {
            handler.comment();
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            handler.processingInstruction();
        } else {
            // Kinds not listed, such as namespace nodes, stop the traversal with an exception.
            throw new RuntimeException("dm:node-kind()=" + cursor.getNodeKind());
        }
    }

    /**
     * Dispatches each child in order and leaves the cursor back on the parent. A node with no
     * children produces no events.
     */
    private static void dispatchChildren(XmlStreamHandler handler, XmlCursor cursor) 
            throws SAXException {
        
        boolean moveToFirstChild = cursor.moveToFirstChild();
        if (moveToFirstChild) {
            try {
                do {
                    dispatchNode(handler, cursor);
                } while (cursor.moveToFollowingSibling());
            } finally {
                // Restoring in finally keeps the cursor on the parent when a child's dispatch
                // throws, so the enclosing finally blocks see the node they expect.
                if (!cursor.moveToParent()) {
                    throw new RuntimeException("Unable to moveToParent()" +
                            " after successful moveToFirstChild()" +
                            " for " +
                            cursor.getClass().getName());
                }
            }
        }
    }
    
    public static void traverse(XmlContentHandler handler, XmlCursor cursor) 
            throws SAXException {
        XmlTreeNodeSupport.deepCopy(cursor, true, null, true, handler);
    }
    
    public static void traverse(XmlEmitter emitter, XmlCursor cursor) 
            throws SAXException {
        emitNode(emitter, cursor);
    }

    /**
     * Recursive, and after each descent into namespaces, attributes or children the cursor is
     * moved back to the node it started on.
     */
    private static void emitNode(XmlEmitter emitter, XmlCursor cursor) 
            throws SAXException {
        // node types: 1 element, 2 attribute, 3 text, 4 cdata,
        // 7 processing instruction, 8 comment, 9 document
        switch (cursor.getNodeType()) {
        case 8:
            emitter.comment(cursor.getStringValue());
            break;
        case 7:
            emitter.pi(cursor.getName().getLocalName(), cursor.getStringValue());
            break;
        case 9:
            emitter.xmlDeclaration("1.0", null, false);
            boolean moveToFirstChild = cursor.moveToFirstChild();
            if (moveToFirstChild) {
                do {
                    emitNode(emitter, cursor);
                } while (cursor.moveToFollowingSibling());
                boolean moveToParent = cursor.moveToParent();
                if (!moveToParent) {
                    throw new RuntimeException();
                }
            }
            break;
        case 3:
            emitter.text(cursor.getStringValue());
            break;
        case 4:
            emitter.cdata(cursor.getStringValue());
            break;
        case 1:
            // Each namespace node passes its URI (string value) and its prefix (local name) before
            // openElement, so the declarations are known when the element opens.
            boolean moveToFirstNamespace = cursor.moveToFirstNamespace();
            if (moveToFirstNamespace) {
                do {
                    emitter.declareNamespace(
                            cursor.getStringValue(), 
                            cursor.getName().getLocalName());
                } while (cursor.moveToNextNamespace());
                cursor.moveToParent();
            }
            emitter.openElement(cursor.getName());
            boolean moveToFirstAttribute = cursor.moveToFirstAttribute();
            if (moveToFirstAttribute) {
                do {
                    String namespaceURI = cursor.getName().getNamespaceURI();
                    // Attributes in no namespace are written by local name only, and the rest by
                    // full name. An attribute in the xmlns namespace is rejected with an
                    // exception.
                    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
                        emitter.attribute(
                                cursor.getName().getLocalName(), 
                                cursor.getStringValue());
                    } else {
                        if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
                            throw new RuntimeException();
                        }
                        emitter.attribute(
                                cursor.getName(), 
                                cursor.getStringValue());
                    }
                } while (cursor.moveToNextAttribute());
                cursor.moveToParent();
            }
            moveToFirstChild = cursor.moveToFirstChild();
            if (moveToFirstChild) {
                do {
                    emitNode(emitter, cursor);
                } while (cursor.moveToFollowingSibling());
                cursor.moveToParent();
            }
            emitter.closeElement();
            break;
        case 2:
            emitter.attribute(cursor.getName(), cursor.getStringValue());
            break;
        // Node types outside the listed cases emit nothing and are skipped silently.
        default:
            break;
        }
        
    }
}
