package com.tibco.xml.xvalidate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Defines the Interface of objects that will handle the Adjunct elements
 * contained in an XSDL Adjunct document.
 */
public interface AdjunctEventHandler {

  /**
   * Start an instance of this adjunct.
   */
  public void startInstance(Document doc) throws SAXException;
  
  /**
   * End an instance of this adjunct.
   */
  public void endInstance() throws SAXException;
  
  /**
   * Handle a Global adjunct element.
   *
   * @param adjunctElement The Global adjunct element.
   */
  public void global(Element adjunctElement,Element root) throws SAXException;

  /**
   * Handle a Match adjunct element.
   *
   * @param adjunctElement The Match adjunct element.
   */
  public void match(Element adjunctElement,Node currentNode,String expression) throws SAXException;

  /**
   * Supply the namespace associated with this handler.
   * @return String the namespace associated with this handler.
   */
  public String getNamespaceURI();
}
