package com.tibco.xml.xvalidate;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptEngine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The adjunct event handler for XMLScript.
 */
public class XMLScriptAdjunctProcessor
  implements PropertyConsumer, PropertySupplier, XmlRemarkSupplier, AdjunctEventHandler {

  /**
   * Constructor.
   * @param engine script engine.
   */
  public XMLScriptAdjunctProcessor(XPLScriptEngine engine){
    scriptEngine = engine;
  }
  
  /**
   * Supply the namespace associated with this handler.
   * @return String the namespace associated with this handler.
   */
  public String getNamespaceURI() {
    // The driver keys this handler by this namespace, so only script children in this namespace
    // reach global and match.
    return "http://www.tibco.com/namespaces/xpl";
  }

  /**
   * Implementation of interface method 'startInstance'.
   *
   * @param doc instance document.
   */
  public void startInstance(Document doc) {
    // Resetting at both start and end keeps script state from carrying across instances. State
    // left by globals stays visible to the matches of the same instance.
    scriptEngine.reset();
  }
  
  /**
   * Implementation of interface method 'endInstance'.
   */
  public void endInstance() {
    scriptEngine.reset();
  }
  
  /**
   * Implementation of interface method 'global'.
   *
   * @param element xpl element.
   * @param root the root node of the current document.
   */
  public void global(Element element, Element root) throws SAXException {
    // A null root is rejected before anything is compiled.
    if (root == null) {
      throw new IllegalArgumentException();
    }
    ExpandedName elementName = ExpandedName.makeName(
          NoNamespace.normalizeDOM(element.getNamespaceURI()), 
          element.getLocalName());
    try {
      // Only the script element is accepted. Anything else raises an unchecked RuntimeException
      // rather than a wrapped AdjunctDataException.
      if (!elementName.equals(XplConstants.SCRIPT)) {
        throw new RuntimeException(
            "Unexpected element: " + elementName.toString());
      }
      currentContext = root;
      scriptEngine.setCurrentNode(currentContext);
      scriptEngine.compile(element);
      scriptEngine.execute();
      currentContext = null;
    } catch (XmlScriptException se) {
      throw new SAXException(new AdjunctDataException(element, se));
    } 
  }
  
  /**
   * Implementation of interface method 'match'.
   *
   * @param element xpl element.
   * @param currentNode the context node to execute it.
   * @param expression the xpath expression (unused).
   */
  public void match(Element element, Node currentNode, String expression)
  throws SAXException {
    ExpandedName elementName = ExpandedName.makeName(
          NoNamespace.normalizeDOM(element.getNamespaceURI()), 
          element.getLocalName());
    try {
      if (elementName.equals(XplConstants.SCRIPT)) {
        // Each match runs between pushContext and popContext with the matched node as current
        // node. If compile or execute throws, popContext is not reached.
        scriptEngine.pushContext();
        currentContext = currentNode;
        scriptEngine.setCurrentNode(currentContext);
        scriptEngine.compile(element);
        scriptEngine.execute();
        currentContext = null;
        scriptEngine.popContext();
      } else {
        // A non-script element is rejected with IllegalArgumentException, not an
        // AdjunctMatchException.
        throw new IllegalArgumentException();
      }
    } catch (XmlScriptException se) {
      throw new SAXException(new AdjunctMatchException(element, se));
    }
  }
  
  /**
   * Implementation of unsupported interface method 'attribute'.
   *
   * @param attribute the attribute adjunct element
   */
  public void attribute(Element attribute) {
    // This method is not part of AdjunctEventHandler and always throws.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Add property provider.
   * @param propertyProvider the property provider to set.
   */
  public void setPropertyProvider(PropertyProvider propertyProvider) {
    // Property and remark wiring goes straight to the script engine. This class keeps no copy of
    // it.
    scriptEngine.setPropertyProvider(propertyProvider);
    
  }
  /**
   * Add property handler.
   * @param propertyHandler the property handler to set.
   */
  public void setPropertyHandler(PropertyHandler propertyHandler) {
    scriptEngine.setPropertyHandler(propertyHandler);
  }

  /**
   * Set XmlRemarkHandler.
   * @param remarkHandler the remark handler to set.
   */
  public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
    scriptEngine.setXmlRemarkHandler(remarkHandler);
  }

  /**
   * XMLScript script engine.
   */
  private XPLScriptEngine scriptEngine = null;
  
  /**
   * The context node to execute.
   */
  private Node currentContext = null;
}
