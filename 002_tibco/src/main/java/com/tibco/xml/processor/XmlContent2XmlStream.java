/*
 * Runs XmlContent events through a validator built over an XmlCursor, and turns what comes out
 * into XmlStreamHandler callbacks through the inner XmlStreamAdapter, which is registered as the
 * validator's content handler. Those callbacks carry no event data; the stream handler gets the
 * shared cursor once, at startDocument. Remark handlers and namespace providers are handed
 * straight to the validator. The validator is reset both before and after each document. Ignorable
 * whitespace and skipped entities stop here and reach neither the validator nor the stream
 * handler.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This filter injects {@link XmlStreamHandler} callbacks
 * into a stream of {@link XmlContentHandler} events.
 */
public class XmlContent2XmlStream implements XmlContentHandler, XmlRemarkSupplier, XmlStreamSupplier, SmNamespaceConsumer {

  /**
   * Every delegated content event passes through this validator, and each constructor builds it
   * over the same cursor this class holds.
   */
  private final Validator_XmlContent_Remark_ExternalCache validator;
  /**
   * Shared by the validator and the stream handler, which receives it through setDocumentCursor in
   * the adapter's startDocument.
   */
  private final XmlCursor cursor;
  /**
   * Null after the no-argument and cursor-only constructors; setXmlStreamHandler then creates it
   * on first use.
   */
  private XmlStreamAdapter streamAdapter;

  /**
   * Owns a fresh XmlCursor4Stream; until setXmlStreamHandler is called the validator has no
   * adapter downstream.
   */
  public XmlContent2XmlStream() {
    cursor = new XmlCursor4Stream();
    validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
  }

  public XmlContent2XmlStream(XmlCursor cursor) {
    this.cursor = cursor;
    validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
  }

  /**
   * The adapter goes into the validator's constructor here, whereas the (handler, cursor)
   * constructor registers it afterwards with setXmlContentHandler.
   */
  public XmlContent2XmlStream(XmlStreamHandler h) {
    cursor = new XmlCursor4Stream();
    streamAdapter = new XmlStreamAdapter(h);
    validator = new Validator_XmlContent_Remark_ExternalCache(cursor, streamAdapter);
  }
  
  public XmlContent2XmlStream(XmlStreamHandler h, XmlCursor cursor) {
    this.cursor = cursor;
    streamAdapter = new XmlStreamAdapter(h);
    validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    validator.setXmlContentHandler(streamAdapter);
  }

  // ===== XmlStreamSupplier =================================================

  public void setXmlStreamHandler(XmlStreamHandler handler) {
    // The first call creates the adapter and registers it with the validator. Later calls only
    // swap the handler inside that adapter, so the validator keeps the same downstream object. A
    // null handler is accepted, and the adapter then ignores every event.
    if (streamAdapter == null) {
      streamAdapter = new XmlStreamAdapter(handler);
      validator.setXmlContentHandler(streamAdapter);
    } else {
      streamAdapter.setXmlStreamHandler(handler);
    }
  }

  // ===== XmlRemarkSupplier =================================================

  public void setXmlRemarkHandler(XmlRemarkHandler handler) {
    validator.setXmlRemarkHandler(handler);
  }

  // ===== SmNamespaceConsumer ===============================================

  public void setNamespaceProvider(SmNamespaceProvider p) {
    validator.setNamespaceProvider(p);
  }
  
  // ===== XmlContentHandler =================================================

  public void setDocumentLocator(Locator locator) {
    validator.setDocumentLocator(locator);
  }

  /**
   * Resetting here as well as in endDocument means a document abandoned by an exception halfway
   * through does not carry state into the next one.
   */
  public void startDocument() throws SAXException  {
    resetValidator();
    validator.startDocument();
  }


  public void endDocument() throws SAXException {
    validator.endDocument();
    resetValidator();
  }
  
  private void resetValidator() {
    validator.reset();
  }

  public void prefixMapping(String prefix, String ns) throws SAXException {
    validator.prefixMapping(prefix, ns);
  }

  public void startElement(ExpandedName name, SmElement elementDecl, SmType typeDefn) throws SAXException {
    validator.startElement(name, elementDecl, typeDefn);
  }
 
  public void endElement(ExpandedName name, SmElement elementDecl, SmType typeDefn) throws SAXException {
    validator.endElement(name, elementDecl, typeDefn);
  }


  public void attribute(ExpandedName name, String value, SmAttribute attDecl) throws SAXException {
    validator.attribute(name, value, attDecl);
  }


  public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attDecl) throws SAXException {
    validator.attribute(name, value, attDecl);
  }


  public void text(String str, boolean ignorableWhitespace) throws SAXException {
    validator.text(str, ignorableWhitespace);
  }


  public void text(XmlTypedValue value, boolean ignorableWhitespace) throws SAXException {
    validator.text(value, ignorableWhitespace);
  }


  /**
   * Dropped before validation, so the adapter's own ignorableWhitespace is never reached through
   * this path.
   */
  public void ignorableWhitespace(String str, boolean ignorableWhitespace) throws SAXException {
    // Ignorable whitespace is not passed on.
  }

  public void processingInstruction(String name, String content) throws SAXException {
    validator.processingInstruction(name, content);
  }

  public void comment(String str) throws SAXException {
    validator.comment(str);
  }
  
  /**
   * Skipped entities are discarded and, unlike the other events, this method declares no
   * SAXException.
   */
  public void skippedEntity(String name) {
  }
  
  /**
   * XmlContentHandler adapter that converts a stream of
   * XmlContent events into a set of XmlStream events.
   */
  class XmlStreamAdapter implements XmlContentHandler, XmlStreamSupplier {
    
    /**
     * May be null; each callback checks it and does nothing when it is unset.
     */
    private XmlStreamHandler handler;
    
    public XmlStreamAdapter() {
    }
    
    public XmlStreamAdapter(XmlStreamHandler handler) {
      this.handler = handler;
    }

    public void setXmlStreamHandler(XmlStreamHandler handler) {
      this.handler = handler;
    }
    
    public void setDocumentLocator(Locator locator) {
      if (handler != null) {
        handler.setDocumentLocator(locator);
      }
    }


    /**
     * The cursor is handed over before startDocument so the handler can already read it during
     * that call. The two null checks have the same effect as one.
     */
    public void startDocument() throws SAXException {
      if (handler != null) {
        handler.setDocumentCursor(cursor);
      }
      if (handler != null) {
        
        handler.startDocument();
      }
    }


    public void endDocument() throws SAXException {
      if (handler != null) {
        handler.endDocument();
      }
    }
    
    /**
     * The name and schema declarations are not passed on; the stream handler gets only the call
     * itself.
     */
    public void startElement(ExpandedName name, SmElement elementDecl, SmType typeDecl) throws SAXException {
      if (handler != null) {
        handler.startElement();
      }
    }

    public void endElement(ExpandedName name, SmElement elementDecl, SmType typeDecl) throws SAXException {
      if (handler != null) {
        handler.endElement();
      }
    }

    public void attribute(ExpandedName name, String value, SmAttribute attDecl) throws SAXException {
      if (handler != null) {
        handler.attribute();
      }
    }

    /**
     * Both attribute overloads, like both text overloads, map to the same argument-free callback,
     * so string and typed values look alike downstream.
     */
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attDecl) throws SAXException {
      if (handler != null) {
        handler.attribute();
      }
    }

    public void text(String str, boolean ignorableWhitespace) throws SAXException {
      if (handler != null) {
        handler.text();
      }
    }
    
    public void text(XmlTypedValue value, boolean ignorableWhitespace) throws SAXException {
      if (handler != null) {
        handler.text();
      }
    }

    public void ignorableWhitespace(String str, boolean ignorableWhitespace) throws SAXException {
      // Ignorable whitespace is not passed on.
    }

    public void processingInstruction(String name, String content) throws SAXException {
      if (handler != null) {
        handler.processingInstruction();
      }
    }

    public void comment(String str) throws SAXException {
      if (handler != null) {
        handler.comment();
      }
    }

    /**
     * Prefix mappings and skipped entities produce no stream callback.
     */
    public void prefixMapping(String prefix, String ns) throws SAXException {
      // At this point nothing to do.
    }
    
    public void skippedEntity(String name) throws SAXException {
      // At this point nothing to do.
    }
    
  }

}
