/*
 * Duplicates each SAX content event to two handlers, always calling first before second with the
 * same arguments. If first throws, the exception propagates and second does not receive that
 * event. Zero-length character and whitespace runs reach neither handler.
 */
package com.tibco.xml.processor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SAXContentSplitter implements ContentHandler {
    private final ContentHandler first;
    private final ContentHandler second;

    /**
     * Neither argument is checked for null, so a null handler causes a NullPointerException on the
     * first event forwarded to it.
     */
    public SAXContentSplitter(ContentHandler first, ContentHandler second) {
        this.first = first;
        this.second = second;
    }
    public void setDocumentLocator(Locator locator) {
        first.setDocumentLocator(locator);
        second.setDocumentLocator(locator);
    }
    public void startDocument() throws SAXException {
        first.startDocument();
        second.startDocument();
    }
    public void endDocument() throws SAXException {
        first.endDocument();
        second.endDocument();
    }
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        first.startPrefixMapping(prefix, uri);
        second.startPrefixMapping(prefix, uri);
    }
    public void endPrefixMapping(String prefix) throws SAXException {
        first.endPrefixMapping(prefix);
        second.endPrefixMapping(prefix);
    }
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Both handlers receive the same Attributes object, so any change first makes to it would
        // be visible to second.
        first.startElement(uri, localName, qName, attributes);
        second.startElement(uri, localName, qName, attributes);
    }
    public void endElement(String uri, String localName, String qName) throws SAXException {
        first.endElement(uri, localName, qName);
        second.endElement(uri, localName, qName);
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Both handlers get the same array and range, and a zero length skips the call for both.
        if (length != 0) {
            first.characters(ch, start, length);
            second.characters(ch, start, length);
        }
    }
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {
            first.ignorableWhitespace(ch, start, length);
            second.ignorableWhitespace(ch, start, length);
        }
    }
    public void processingInstruction(String target, String data) throws SAXException {
        first.processingInstruction(target, data);
        second.processingInstruction(target, data);
    }
    public void skippedEntity(String name) throws SAXException {
        first.skippedEntity(name);
        second.skippedEntity(name);
    }
}
