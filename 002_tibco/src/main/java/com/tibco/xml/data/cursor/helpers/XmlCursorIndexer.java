/*
 * Numbers nodes in stream order as the handler is called on them: the document node gets 1, then
 * each element, its namespace nodes and its attributes, and each text, comment and
 * processing-instruction node take the next number. Every callback indexes whatever node the
 * cursor from setDocumentCursor is on at that moment.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/* Assigns consecutive indices to the nodes reached through the document cursor.
 */
public class XmlCursorIndexer implements XmlStreamHandler {
    
    private XmlCursor cursor;
    private int nextIndex;
    
    // Content Handler
    public void setDocumentLocator(Locator locator) {
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    public void startDocument() throws SAXException {
        final XmlCursor cursor = this.cursor;
        // Each document restarts the count, and the document node itself takes 1.
        nextIndex = 1;
        // do document
        cursor.setIndex(nextIndex++);
    }

    public void endDocument() throws SAXException {
        // do nothing
    }

    public void startElement() throws SAXException {
        final XmlCursor cursor = this.cursor;
        // do element
        cursor.setIndex(nextIndex++);
        // namespaces
        if (cursor.moveToFirstNamespace()) {
            do {
                cursor.setIndex(nextIndex++);
            } while(cursor.moveToNextNamespace());
            if (!cursor.moveToParent()) throw new RuntimeException();
        }
        // attributes
        if (cursor.moveToFirstAttribute()) {
            do {
                cursor.setIndex(nextIndex++);
            } while(cursor.moveToNextAttribute());
            if (!cursor.moveToParent()) throw new RuntimeException();
        }
    }

    /**
     * Attributes were already numbered in startElement, so their own events add nothing.
     */
    public void attribute() throws SAXException {
        // do nothing
    }

    public void text() throws SAXException {
        final XmlCursor cursor = this.cursor;
        // do text
        cursor.setIndex(nextIndex++);
    }

    public void endElement() throws SAXException {
        // do nothing
    }

    public void comment() throws SAXException {
        final XmlCursor cursor = this.cursor;
        // do comment
        cursor.setIndex(nextIndex++);
    }

    public void processingInstruction() throws SAXException {
        final XmlCursor cursor = this.cursor;
        // do processing instructions
        cursor.setIndex(nextIndex++);
    }
}
