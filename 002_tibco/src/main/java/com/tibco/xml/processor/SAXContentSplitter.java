/*
 * Forwards every SAX content event to two downstream handlers, always to first and then to second,
 * with the same arguments. Both handlers get the very same objects (locator, attribute list,
 * character array), so neither may keep or change them if the other is to see them intact. If
 * first throws a SAXException, second never gets that event. Zero-length character and whitespace
 * chunks are dropped rather than forwarded.
 */
package com.tibco.xml.processor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class copies Content events from one source stream 
 * to two destination streams.
 */
public class SAXContentSplitter implements ContentHandler {
  /**
   * Receives each event before second. The constructor does not check for null, so a null handler
   * fails only when the first event arrives.
   */
  final private ContentHandler first;
  final private ContentHandler second;
  
  /**
   * Construct a SAXContentSplitter.
   * This creates a fork in a stream of Content events such that a copy of the
   * stream goes down each.  
   * @param first the first downstream handler
   * @param second the second downstream handler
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

  /**
   * The same Attributes instance goes to both handlers, so anything first does to it is what
   * second sees.
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException {
    first.startElement(namespaceURI, localName, qName, atts);
    second.startElement(namespaceURI, localName, qName, atts);
  }

  public void endElement(String namespaceURI, String localName, String qName)
  throws SAXException {
    first.endElement(namespaceURI, localName, qName);
    second.endElement(namespaceURI, localName, qName);
  }

  public void characters(char[] ch, int start, int length)
  throws SAXException {
    // Empty chunks reach neither handler: for example characters(buf, 5, 0) produces no call,
    // while characters(buf, 5, 3) goes to both with start 5 and length 3.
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

  public void processingInstruction(String target, String data)
  throws SAXException {
    first.processingInstruction(target, data);
    second.processingInstruction(target, data);
  }

  public void skippedEntity(String name) throws SAXException {
    first.skippedEntity(name);
    second.skippedEntity(name);
  }
}
