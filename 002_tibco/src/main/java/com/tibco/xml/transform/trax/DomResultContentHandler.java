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
 * Translate content events into (fragments of) DOM nodes.
 * <p>
 * Passes the events to an XmlCursorBuilder that writes through an XmlCursor on a DOM; then writes the result
 * into the DOMResult.
 * 
 */
class DomResultContentHandler implements XmlContentHandler {

    /**
     * If its node is set before startDocument, output is appended under that node. Otherwise a new
     * document is built and stored here at endDocument.
     */
    private final DOMResult result;

    private final XmlCursorBuilder cursorBuilder = new XmlCursorBuilder();

    private XmlCursor4DOM cursor;

    /**
     * The DOMResult must not have its node changed between startDocument and endDocument. Both
     * methods read it to decide the mode.
     */
    public DomResultContentHandler(DOMResult result) {
        this.result = result;
    }

    public void setDocumentLocator(Locator locator) {
        cursorBuilder.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        Node rootNode = result.getNode();
        if (rootNode != null) {
            cursor = new XmlCursor4DOM(rootNode);
        } else {
            cursor = new XmlCursor4DOM();
        }
        cursorBuilder.setXmlCursor(cursor);
        // Only start a new document if the DOMResult hasn't provided a root node for us to append the new child on to.
        if (rootNode == null) {
            // Appending to an existing node needs only element events, so no document start is
            // sent.
            cursorBuilder.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        // This must match the test in startDocument. Otherwise the builder receives an endDocument
        // without a startDocument.
        if (result.getNode() == null) {
            // Don't call endDocument() if we didn't call startDocument().
            // In order to create a new document, need to call startDocument() and endDocument().
            // In order to append to an existing DOM tree, you call startElement() and endElement().
            cursorBuilder.endDocument();

            // Only a newly built document is written back; a caller-supplied node is left as
            // given.
            Node n = cursor.getCurrentNode();
            result.setNode(n);
        }
        // Clearing the cursor lets the handler take a fresh startDocument for another result.
        cursor = null;
    }

    public void startElement(ExpandedName name, SmElement elementSE, SmType elementST) throws SAXException {
        cursorBuilder.startElement(name, elementSE, elementST);
    }

    public void endElement(ExpandedName name, SmElement elementSE, SmType elementST) throws SAXException {
        cursorBuilder.endElement(name, elementSE, elementST);
    }

    public void attribute(ExpandedName attribute, String value, SmAttribute attST) throws SAXException {
        cursorBuilder.attribute(attribute, value, attST);
    }

    public void attribute(ExpandedName attribute, XmlTypedValue value, SmAttribute attST) throws SAXException {
        cursorBuilder.attribute(attribute, value, attST);
    }

    public void text(String text, boolean replace) throws SAXException {
        cursorBuilder.text(text, replace);
    }

    public void text(XmlTypedValue text, boolean replace) throws SAXException {
        cursorBuilder.text(text, replace);
    }

    public void ignorableWhitespace(String ignorableWhite, boolean replace) throws SAXException {
        cursorBuilder.ignorableWhitespace(ignorableWhite, replace);
    }

    public void processingInstruction(String targetName, String pi) throws SAXException {
        cursorBuilder.processingInstruction(targetName, pi);
    }

    public void comment(String comment) throws SAXException {
        cursorBuilder.comment(comment);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        cursorBuilder.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException {
        cursorBuilder.skippedEntity(name);
    }


}
