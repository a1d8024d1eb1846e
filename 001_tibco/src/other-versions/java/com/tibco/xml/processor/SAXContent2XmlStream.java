/*
 * Turns SAX events into an XmlCursor-based stream. Every content event goes into a
 * SoxtypeContentFilter whose downstream is a SAXContent2XmlContent converter that populates the
 * cursor. Once a stream handler is attached, a ContentToStreamAdapter relays each converted event
 * to it as an argument-less callback, and the handler gets the shared cursor at startDocument to
 * read the details. Schema providers, remark events and comments are handed straight to the
 * converter. setContentHandler can place an extra handler next to the converter behind the filter.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XmlStream implements ChannelComponent,
	ContentFilter,
	DocumentBoundarySupplier,
	LexicalHandler,
	XmlStreamSupplier,
	XmlRemarkFilter,
	SmNamespaceConsumer,
	SmComponentConsumer,
	SchemaModelConsumer {

	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_BOUNDARY_SUPPLIER = "DocumentBoundarySupplier";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

	/**
	 * Entry point for every content event. Its downstream is the converter by default, or a
	 * TeeContentHandler over an external handler and the converter after setContentHandler.
	 */
	private final SoxtypeContentFilter filter = new SoxtypeContentFilter();
	private final SAXContent2XmlContent contentConverter;
	/**
	 * The cursor the converter populates and the stream handler receives at startDocument. It is
	 * created internally by the default constructor or supplied by the caller.
	 */
	private final XmlCursor cursor;

	/**
	 * Null until the first setXmlStreamHandler call. Until then this class has connected no stream
	 * adapter to the converter.
	 */
	private ContentToStreamAdapter streamAdapter;

	//  ChannelComponent interface methods

	public Object getChannel(String name) {
		// All five channel names return this object. Any other name throws
		// IllegalArgumentException, and a null name throws NullPointerException from equals.
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return this;
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return this;
		else if (name.equals(CHANNEL_STREAM_SUPPLIER))
			return this;
		else if (name.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return this;
		else if (name.equals(CHANNEL_REMARK_SUPPLIER))
			return this;
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannel('" + name + "')");
	}

	public String getChannelType(String name) {
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		else if (name.equals(CHANNEL_STREAM_SUPPLIER))
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		else if (name.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
		else if (name.equals(CHANNEL_REMARK_SUPPLIER))
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannelType('" + name + "')");
	}

	public int getChannelMode(String name) {
		// Only the content handler channel reports mode 1; the four supplier channels report 0.
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return 1;
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return 0;
		else if (name.equals(CHANNEL_STREAM_SUPPLIER))
			return 0;
		else if (name.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return 0;
		else if (name.equals(CHANNEL_REMARK_SUPPLIER))
			return 0;
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannelMode('" + name + "')");
	}

	public String[] getChannelNames() {
		return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER, CHANNEL_STREAM_SUPPLIER, CHANNEL_BOUNDARY_SUPPLIER, CHANNEL_REMARK_SUPPLIER };
	}

	//  XmlStreamSupplier interface methods

	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		// The first call creates the adapter and hooks it to the converter. Later calls only swap
		// the handler inside that same adapter, so the converter keeps a single adapter. Passing
		// null leaves the adapter in place with no handler, which makes it drop events.
		if (streamAdapter == null) {
			streamAdapter = new ContentToStreamAdapter(streamHandler);
			contentConverter.setXmlContentHandler(streamAdapter);
		} else {
			streamAdapter.setXmlStreamHandler(streamHandler);
		}
	}

	//  XmlRemarkSupplier interface methods

	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
		// The setters and the remark methods below pass straight to the converter; this class
		// keeps no copy of the providers or the handler.
		contentConverter.setXmlRemarkHandler(remarkHandler);
	}

	//  SmNamespaceConsumer interface methods

	public void setNamespaceProvider(SmNamespaceProvider provider) {
		contentConverter.setNamespaceProvider(provider);
	}

	//  SmComponentConsumer interface methods

	public void setComponentProvider(SmComponentProvider provider) {
		contentConverter.setComponentProvider(provider);
	}

	// SchemaModelConsumer interface methods
	public void setSchemaModelProvider(SchemaModelProvider provider) {
		contentConverter.setSchemaModelProvider(provider);
	}

	//  DocumentBoundarySupplier interface methods

	// FIXME: This code is only a stub!
	public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
	}

	// FIXME: This code is only a stub!
	public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
	}

	//  ContentHandler interface methods

	public void setDocumentLocator(Locator locator) {
		// The ContentHandler methods forward to the filter unchanged, except for the two checks in
		// characters, ignorableWhitespace and processingInstruction.
		filter.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		filter.startDocument();
	}

	public void endDocument() throws SAXException {
		filter.endDocument();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		filter.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		filter.endPrefixMapping(prefix);
	}

	public void startElement(String namespace, String localName, String qName, Attributes atts) throws SAXException {
		filter.startElement(namespace, localName, qName, atts);
	}

	public void endElement(String namespace, String localName, String qName) throws SAXException {
		filter.endElement(namespace, localName, qName);
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Zero-length chunks stop here and never reach the filter.
		if (length != 0)
			filter.characters(ch, start, length);
	}

	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
		if (length != 0)
			filter.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// Handled before the filter, so the filter never sees this instruction. The data is parsed
		// as hexadecimal and sent through this.characters as one character; for example "41"
		// becomes 'A'.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 0x10) }, 0, 1);
			return;
		}
		filter.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException {
		filter.skippedEntity(name);
	}

	public void setContentHandler(org.xml.sax.ContentHandler handler) {
		org.xml.sax.ContentHandler contentHandler;
		// The filter's downstream is rebuilt each time. With a handler, the TeeContentHandler
		// holds both it and the converter. With null, the converter alone is restored, as the
		// constructors set it.
		if (handler != null)
			contentHandler = new TeeContentHandler(handler, contentConverter);
		else
			contentHandler = contentConverter;
		filter.setContentHandler(contentHandler);
	}

	//  LexicalHandler interface methods

	// Lexical events other than comments are ignored.

	public void startDTD(String name, String publicId, String systemId) {
	}

	public void endDTD() {
	}

	public void startEntity(String name) {
	}

	public void endEntity(String name) {
	}

	public void startCDATA() {
	}

	public void endCDATA() {
	}

	/**
	 * Comments go directly to the converter and skip both the filter and any handler added by
	 * setContentHandler.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		contentConverter.comment(ch, start, length);
	}

	//  XmlRemarkFilter interface methods

	public void fatalError(XmlContext context, Locator locator, Exception exception, String ruleID) throws SAXException {
		// All five remark levels reach the converter unchanged, with context, locator, exception
		// and rule ID intact.
		contentConverter.fatalError(context, locator, exception, ruleID);
	}

	public void error(XmlContext context, Locator locator, Exception exception, String ruleID) throws SAXException {
		contentConverter.error(context, locator, exception, ruleID);
	}

	public void warning(XmlContext context, Locator locator, Exception exception, String ruleID) throws SAXException {
		contentConverter.warning(context, locator, exception, ruleID);
	}

	public void info(XmlContext context, Locator locator, Exception exception, String ruleID) throws SAXException {
		contentConverter.info(context, locator, exception, ruleID);
	}

	public void remark(XmlContext context, Locator locator, Exception exception, String ruleID) throws SAXException {
		contentConverter.remark(context, locator, exception, ruleID);
	}

	/**
	 * Default constructor.
	 */
	public SAXContent2XmlStream() {
		// The converter must exist before the filter can point at it, so the cursor, then the
		// converter, then the filter link are set up in that order.
		cursor = new XmlCursor4Stream();
		contentConverter = new SAXContent2XmlContent(cursor);
		filter.setContentHandler(contentConverter);
	}

	/**
	 * Create a converter which will use a cursor provided by the client.
	 * @param cursor Cursor to be populated.
	 */
	public SAXContent2XmlStream(XmlCursor cursor) {
		// The caller's cursor is the one the converter populates and the one later handed to the
		// stream handler at startDocument.
		this.cursor = cursor;
		contentConverter = new SAXContent2XmlContent(this.cursor);
		filter.setContentHandler(contentConverter);
	}

	/**
	 * Internal class used to adapt the SAXContent2XmlContent logic to
	 * the XmlStreamSupplier API.
	 */
	class ContentToStreamAdapter implements XmlContentHandler, XmlStreamSupplier {

		/**
		 * While this is null, every event method below does nothing.
		 */
		private XmlStreamHandler streamHandler;

		/**
		 * Leaves the handler null, so all events are ignored until setXmlStreamHandler is called.
		 */
		public ContentToStreamAdapter() {
		}

		public ContentToStreamAdapter(XmlStreamHandler handler) {
			streamHandler = handler;
		}

		public void setXmlStreamHandler(XmlStreamHandler handler) {
			streamHandler = handler;
		}

		//  XmlContentHandler interface methods

		public void setDocumentLocator(Locator locator) {
			if (streamHandler!=null)
				streamHandler.setDocumentLocator(locator);
		}

		public void startDocument() throws SAXException {
			if (streamHandler!=null) {
				// The cursor is handed over before startDocument, so the handler can read it from
				// the first event on.
				streamHandler.setDocumentCursor(cursor);
				streamHandler.startDocument();
			}
		}

		public void endDocument() throws SAXException {
			if (streamHandler!=null)
				streamHandler.endDocument();
		}

		public void startElement(ExpandedName name, SmElement content, SmType type) throws SAXException {
			// The stream callbacks carry no name, type or value; the handler reads them from the
			// shared cursor. Both attribute and both text overloads therefore map to the same
			// call.
			if (streamHandler!=null)
				streamHandler.startElement();
		}

		public void endElement(ExpandedName name, SmElement content, SmType type) throws SAXException {
			if (streamHandler!=null)
				streamHandler.endElement();
		}

		public void attribute(ExpandedName name, String value, SmAttribute type) throws SAXException {
			if (streamHandler!=null)
				streamHandler.attribute();
		}

		public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute type) throws SAXException {
			if (streamHandler!=null)
				streamHandler.attribute();
		}

		public void text(String text, boolean isCDATA) throws SAXException {
			if (streamHandler!=null)
				streamHandler.text();
		}

		public void text(XmlTypedValue value, boolean isCDATA) throws SAXException {
			if (streamHandler!=null)
				streamHandler.text();
		}

		/**
		 * Ignorable whitespace, prefix mappings and skipped entities are dropped and never reach
		 * the stream handler.
		 */
		public void ignorableWhitespace(String text, boolean isCDATA) throws SAXException {
		}

		public void processingInstruction(String target, String data) throws SAXException {
			if (streamHandler!=null)
				streamHandler.processingInstruction();
		}

		public void comment(String content) throws SAXException {
			if (streamHandler!=null)
				streamHandler.comment();
		}

		public void prefixMapping(String prefix, String namespace) throws SAXException {
		}

		public void skippedEntity(String name) throws SAXException {
		}
	}
}
