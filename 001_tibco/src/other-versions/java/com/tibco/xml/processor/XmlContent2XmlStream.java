/*
 * Receives XmlContentHandler events and passes almost all of them to a
 * Validator_XmlContent_Remark_ExternalCache built over an XmlCursor. The validator's output goes
 * to the inner XmlStreamAdapter, which turns each event into a call without arguments on an
 * XmlStreamHandler. The handler reads names, values and types from the shared cursor, which the
 * adapter hands it at startDocument. The validator's external cache is cleared at the start and
 * end of each document. The adapter is built by the constructor that takes a stream handler or,
 * otherwise, by the first call to setXmlStreamHandler.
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
 * A bridge from the XMLContent interface to XMLStream interface
 */
public class XmlContent2XmlStream implements XmlContentHandler, XmlStreamSupplier, XmlRemarkSupplier, SmNamespaceConsumer {
    /**
     * Built once in the constructor over the same cursor; every forwarded content event passes
     * through it before reaching the adapter.
     */
    private final Validator_XmlContent_Remark_ExternalCache validator;
    /**
     * Shared between the validator and the stream handler, which reads event details from it.
     */
    private final XmlCursor cursor;
    /**
     * Stays null until a stream handler arrives through a constructor or setXmlStreamHandler.
     */
    private XmlStreamAdapter adapter;
    
    /**
     * Set/Turn-off the XMLStreamHandler.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
    	// The first call creates the adapter and attaches it to the validator; later calls only
    	// swap the handler inside it, so the validator keeps the same adapter, and passing null
    	// silences callbacks because the adapter checks for null.
    	if (adapter == null) {
    		adapter = new XmlStreamAdapter(handler);
    		validator.setXmlContentHandler(adapter);
    	} else {
    		adapter.setXmlStreamHandler(handler);
    	}
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler h) {
    	validator.setXmlRemarkHandler(h);
    }
    
    public void setNamespaceProvider(SmNamespaceProvider p) {
        validator.setNamespaceProvider(p);
    }
    
   /*
    * XMLContentHandler API pass-thru
    */
    public void setDocumentLocator(Locator locator) { validator.setDocumentLocator(locator); }
    /**
     * Cached data from an earlier document is dropped before the validator starts the new one.
     */
    public void startDocument() throws SAXException { 
    	clearCache();
    	validator.startDocument();
    }
    public void endDocument() throws SAXException { 
    	validator.endDocument();
    	// Cleared again after the document so cached data does not outlive the parse.
    	clearCache();
    	
    }
    private void clearCache() {
        validator.clearExternalCache();
    }
    public void prefixMapping(String prefix, String uri) throws SAXException { validator.prefixMapping(prefix, uri); }
    public void startElement(ExpandedName name, SmElement elementType, SmType type) throws SAXException {
    	validator.startElement(name, elementType, type);
    }

    public void endElement(ExpandedName name, SmElement elementType, SmType type) throws SAXException  {
    	validator.endElement(name, elementType, type);
    }

    public void attribute(ExpandedName name, String value, SmAttribute attributeType) throws SAXException {
    	validator.attribute(name, value, attributeType);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeType) throws SAXException {
    	validator.attribute(name,  value, attributeType);
    }

    public void text(String sequence, boolean doesNotIncludeEntityBoundary) throws SAXException { 
    	validator.text(sequence, doesNotIncludeEntityBoundary); 
    }
    public void text(XmlTypedValue value, boolean doesNotIncludeEntityBoundary) throws SAXException { 
    	validator.text(value,  doesNotIncludeEntityBoundary); 
    }

    /**
     * Ignorable whitespace is not passed to the validator, so the stream handler never sees it.
     */
    public void ignorableWhitespace(String sequence, boolean doesNotIncludeEntityBoundary) throws SAXException {
    	// no-op
    }

    public void processingInstruction(String target, String data) throws SAXException { 
    	validator.processingInstruction(target, data); 
    }
    
    public void comment(String text) throws SAXException { validator.comment(text); }
    /**
     * Skipped entities are dropped without reaching the validator.
     */
    public void skippedEntity(String name) {}
    
    
    /**
     * Create bridge from XMLContent to XMLStream.
     */
    public XmlContent2XmlStream() {
    	// With no handler, the adapter stays null until setXmlStreamHandler is called.
    	cursor = new XmlCursor4Stream();
    	validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    }
    /**
     * Create bridge from XMLContent to XMLStream.
     * @param cursor the cursor that can be traversed to get access to events from the document, also available to the XMLStreamHandler
     */
    public XmlContent2XmlStream(XmlCursor cursor) {
    	this.cursor = cursor;
    	validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    }
    /**
     * Create bridge from XMLContent to XMLStream.
     * @param adapter XMLStreamHandler to receive callbacks
     */
    public XmlContent2XmlStream(XmlStreamHandler adapter) {
    	cursor = new XmlCursor4Stream();
    	// Here the adapter is handed to the validator through its constructor.
    	this.adapter = new XmlStreamAdapter(adapter);
    	validator = new Validator_XmlContent_Remark_ExternalCache(cursor, this.adapter);
    }
    /**
     * Create bridge from XMLContent to XMLStream.
     * @param adapter XMLStreamHandler to receive callbacks
     * @param cursor the cursor that can be traversed to get access to events from the document, also available to the XMLStreamHandler
     */
    public XmlContent2XmlStream(XmlStreamHandler adapter, XmlCursor cursor) {
    	this.cursor = cursor;
     	// In this constructor the adapter is attached with setXmlContentHandler after the
     	// validator is built, rather than through the validator's constructor.
     	this.adapter = new XmlStreamAdapter(adapter);
    	validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    	validator.setXmlContentHandler(this.adapter);
    }
	/**
	 * A non-static inner class, so it can give the outer cursor to the stream handler.
	 */
	class XmlStreamAdapter implements XmlContentHandler, XmlStreamSupplier {
		/**
		 * Holds the stream handler despite its name; null means every event is dropped.
		 */
		private XmlStreamHandler adapter;
		public void setXmlStreamHandler(XmlStreamHandler adapter) {
			this.adapter = adapter;
		}
		public void setDocumentLocator(Locator locator) { 
		   if (adapter != null) adapter.setDocumentLocator(locator); 
		}
		public void startDocument() throws SAXException {
		   // The cursor is handed over before startDocument, so the handler can use it from the
		   // first event.
		   if (adapter != null) adapter.setDocumentCursor(cursor);
		   if (adapter != null) adapter.startDocument(); 
		}
		public void endDocument() throws SAXException { 
		   if (adapter != null) adapter.endDocument(); 
		}
		public void startElement(ExpandedName name, SmElement elementType, SmType type) throws SAXException {
		   // Event arguments are not forwarded; the handler reads the element's name and types
		   // from the cursor.
		   if (adapter != null) adapter.startElement(); 
		}
		public void endElement(ExpandedName name, SmElement elementType, SmType type) throws SAXException {
		   if (adapter != null) adapter.endElement(); 
		}
		public void attribute(ExpandedName name, String value, SmAttribute attributeType) throws SAXException {
		   if (adapter != null) adapter.attribute(); 
		}
		public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeType) throws SAXException {
		   if (adapter != null) adapter.attribute(); 
		}
		public void text(String sequence, boolean doesNotIncludeEntityBoundary) throws SAXException {
		   if (adapter != null) adapter.text(); 
		}
		public void text(XmlTypedValue value, boolean doesNotIncludeEntityBoundary) throws SAXException {
		   if (adapter != null) adapter.text(); 
		}
	    public void ignorableWhitespace(String sequence, boolean doesNotIncludeEntityBoundary) throws SAXException {
	    	// no-op
	    }
		public void processingInstruction(String target, String data) throws SAXException {
		   if (adapter != null) adapter.processingInstruction(); 
	    }
		public void comment(String text) throws SAXException {
		   if (adapter != null) adapter.comment(); 
	    }
		/**
		 * Prefix mappings and skipped entities are not forwarded to the stream handler.
		 */
		public void prefixMapping(String prefix, String uri) throws SAXException {}
		public void skippedEntity(String name) throws SAXException {}
		/**
		 * Leaves the handler null until setXmlStreamHandler is called.
		 */
		public XmlStreamAdapter() {
		}
		public XmlStreamAdapter(XmlStreamHandler adapter) {
			this.adapter = adapter;
		}
	}

}
