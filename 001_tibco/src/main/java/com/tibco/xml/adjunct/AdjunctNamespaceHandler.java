/*
 * Defines a handler for one adjunct namespace: start and end bracket each target document, and in
 * between it receives global elements and elements bound to matched nodes.
 */
package com.tibco.xml.adjunct;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Handles the adjunct elements of one namespace.
 */
public interface AdjunctNamespaceHandler{

  public void startDocument(Document d) throws SAXException;
  public void endDocument() throws SAXException;

  public void processElement(Element e, Element rootElement) throws SAXException;
  public void processElementWithExpr(Element e, Node node, String expr) throws SAXException;

  public String getNamespace();
  
}
