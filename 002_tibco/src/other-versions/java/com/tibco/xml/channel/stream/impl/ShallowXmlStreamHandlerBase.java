/*
 * Gives every stream event and child-element callback an empty body, so a subclass can override
 * only the events it cares about.
 */
package com.tibco.xml.channel.stream.impl;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;

import org.xml.sax.SAXException;

public class ShallowXmlStreamHandlerBase extends XmlStreamHandlerBase implements ShallowXmlStreamHandler {
  
  public void startDocument() throws SAXException {}
  
  /**
   * Returns null instead of a child handler, and a subclass overrides this to supply one.
   */
  public ShallowXmlStreamHandler startChildElement() throws SAXException {
    return null;
  }
  
  public void endDocument() throws SAXException {}
  
  public void endChildElement(ShallowXmlStreamHandler childHandler) {}
  
  public void startElement() throws SAXException {}
  
  public void attribute() throws SAXException {}
  
  public void text() throws SAXException {}
  
  public void endElement() throws SAXException {}
  
  public void processingInstruction() throws SAXException {}
  
}
