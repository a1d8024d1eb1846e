/*
 * Runs XPL script elements from adjunct documents on a wrapped XmlScriptEngine, and registers
 * under the XPL namespace. Global scripts use the target document's root element as their context
 * node; matched scripts use each node that a context expression selected. In both cases the node
 * is set, the script is run and finished, and the reference is then dropped. Engine failures are
 * wrapped in AdjunctDataException or AdjunctMatchException inside a SAXException. Property and
 * remark wiring is passed straight to the engine, which must therefore be given to the
 * constructor.
 */
package com.tibco.xml.adjunct;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XmlScriptEngine;
import com.tibco.xml.xmlscript.XmlScriptException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XplAdjunctHandler implements
    AdjunctNamespaceHandler,
    PropertyConsumer,PropertySupplier,
    XmlRemarkSupplier {

    /**
     * Set only by the constructor; every method here uses it without a null check.
     */
    private XmlScriptEngine delegate = null;

    private Node currentNode = null;


//---- XPL adjunct namespace ----  
  
  public String getNamespace(){
    // AdjunctProcessor uses this value as this handler's key and routes elements in this namespace
    // here.
    return "http://www.tibco.com/namespaces/xpl";
  }

//---- begin & end adjunct document ----

  public void startDocument(Document d){
      // Opens an engine scope once per target document, before any global or matched script for
      // that document runs.
      delegate.beginScope();
  }

  public void endDocument(){
      delegate.beginScope();
  }

//---- adjunct element processing ----

  public void processElement(Element e, Element rootElement) throws SAXException{
    // A null root is rejected before any script runs, because the root becomes the script's
    // context node.
    if(rootElement == null) throw new IllegalArgumentException();

    String elementLocalName = e.getLocalName();

    ExpandedName nodeName = ExpandedName.makeName(NoNamespace.normalizeDOM(e.getNamespaceURI()),elementLocalName);
    try{
      // Only the XPL script element is accepted; any other name raises an unchecked exception,
      // which the catch below does not wrap.
      if (nodeName.equals(XplConstants.SCRIPT)) {
          // bind this script to rootElement and run
    	  this.currentNode = rootElement;
        delegate.setContextNode(this.currentNode);
        delegate.run(e);
        delegate.finish();
        // unbind runtime context reference
        this.currentNode = null;

      }else{
        throw new RuntimeException("Unexpected element: "+nodeName.toString());
      }
    } catch (XmlScriptException xse) {
        // The exception reports the path of the adjunct script element, not the path of the
        // context node.
        throw new SAXException(new AdjunctDataException(e, xse));
    }

  }

  public void processElementWithExpr(Element e, Node nonRootElement, String expr) throws SAXException{
    String elementLocalName = e.getLocalName();

    ExpandedName nodeName = ExpandedName.makeName(NoNamespace.normalizeDOM(e.getNamespaceURI()),elementLocalName);
    try {
      if (nodeName.equals(XplConstants.SCRIPT)) {
          // bind this script to the matched node and run
        delegate.endScope();

        this.currentNode = nonRootElement;
        delegate.setContextNode(this.currentNode);
        delegate.run(e);
        delegate.finish();
        // unbind runtime context reference
        this.currentNode = null;

        delegate.clear();

      }else{
        // Same rule as for global scripts, but here the rejection is an IllegalArgumentException.
        throw new IllegalArgumentException();
      }
    } catch (XmlScriptException xse) {
        throw new SAXException(new AdjunctMatchException(e, xse));
    }

  }

  public void tryProcess(Element e){
	throw new UnsupportedOperationException();
  }

//---- implementation of PropertyConsumer interface ----

	public void setPropertyProvider(PropertyProvider provider) {
        // These setters only forward to the engine, so the property and remark channels wired to
        // this handler are really the engine's.
        delegate.setPropertyProvider(provider);
    }

//---- implementation of PropertySupplier interface ----

    public void setPropertyHandler(PropertyHandler handler) {
        delegate.setPropertyHandler(handler);
    }
    
//---- implementation of XmlRemarkSupplier interface ----

	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        delegate.setXmlRemarkHandler(handler);
	}


//---- implementation specific methods ----

  public XplAdjunctHandler(XmlScriptEngine delegate){
      this.delegate = delegate;
    }

}
