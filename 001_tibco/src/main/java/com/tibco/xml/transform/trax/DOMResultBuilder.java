/*
 * Builds DOM nodes into a DOMResult from XML content events by passing every event to an
 * XmlCursorBuilder that writes through an XmlCursor4DOM. startDocument must come first. It picks
 * the cursor: it wraps the result's existing node when one is set, or starts an empty cursor
 * otherwise. Every later event is forwarded unchanged. endDocument stores the built node in the
 * result only when the result had no node at the start, then drops the cursor so another document
 * can follow.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A helper builder which can be used to construct a cursor.
 * The input events are copied into the new cursor.
 */
class DOMResultBuilder implements XmlContentHandler {
    
    /**
     * Target of the build: a node already set here means content is added under it, and null means
     * a new node is stored here at endDocument.
     */
    private final DOMResult domResult;
    
    private final XmlCursorBuilder cursorBuilder = new XmlCursorBuilder();
    
    /**
     * Live only between startDocument and endDocument; endDocument reads its current node before
     * clearing it.
     */
    private XmlCursor4DOM domCursor;
    
    public void setDocumentLocator(Locator locator) {
        cursorBuilder.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        Node node = domResult.getNode();
        if (node != null) {
            domCursor = new XmlCursor4DOM(node);
        } else {
            domCursor = new XmlCursor4DOM();
        }
        cursorBuilder.setXmlCursor(domCursor);
        
        // Document start is forwarded only for a fresh tree; with an existing node the events go
        // beneath it and no new document is opened.
        if (node == null) {
            cursorBuilder.startDocument();
        }
    }
    
    public void endDocument() throws SAXException {
        // Same test as in startDocument, so endDocument is forwarded only when startDocument was,
        // keeping the builder's calls paired; the node is read after the builder's endDocument
        // returns.
        if (domResult.getNode() == null) {
            cursorBuilder.endDocument();
            Node node = domCursor.getCurrentNode();
            domResult.setNode(node);
        }
        domCursor = null;
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        cursorBuilder.startElement(name, element, type);
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        cursorBuilder.endElement(name, element, type);
    }

    public void attribute(ExpandedName name, String value, SmAttribute dt) throws SAXException {
        cursorBuilder.attribute(name, value, dt);
    }

    public void attribute(ExpandedName name, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException {
        cursorBuilder.attribute(name, typedValue, attribute);
    }

    public void text(String value, boolean cdata) throws SAXException {
        cursorBuilder.text(value, cdata);
    }
    
    public void text(XmlTypedValue value, boolean cdata) throws SAXException {
        cursorBuilder.text(value, cdata);
    }

    public void ignorableWhitespace(String value, boolean cdata) throws SAXException {
        cursorBuilder.ignorableWhitespace(value, cdata);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        cursorBuilder.processingInstruction(target, data);
    }

    public void comment(String comment) throws SAXException {
        cursorBuilder.comment(comment);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        cursorBuilder.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String entity) throws SAXException {
        cursorBuilder.skippedEntity(entity);
    }
    
    
    public DOMResultBuilder(DOMResult domResult) {
        this.domResult = domResult;
    }
    
}
