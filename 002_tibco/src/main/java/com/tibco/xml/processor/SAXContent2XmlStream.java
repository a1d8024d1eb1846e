/*
 * Adapts SAX parser events into an XML stream: each SAX content event first passes through a
 * SOXContentNormalizer, whose output goes to a SAXContent2XmlContent converter that writes into an
 * XmlCursor. The converter's typed content events reach the inner StreamHandlerAdapter, which
 * turns them into argument-less XmlStreamHandler notifications. The stream handler reads the
 * actual data from the cursor, which startDocument hands it. The channel methods expose this one
 * object under five channel names, and the schema, namespace and remark setters are forwarded to
 * the converter. The converter must be wired to the adapter through setXmlStreamHandler before
 * parsing, or no stream notifications go out.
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
import com.tibco.xml.runtime.IBlackBox;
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
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XmlStream implements DocumentBoundarySupplier, ContentFilter, XmlRemarkFilter, XmlStreamSupplier, IBlackBox, SmComponentConsumer, SmNamespaceConsumer, SchemaModelConsumer, LexicalHandler{

	/**
	 * First stage for every SAX content event; both constructors point its output at the
	 * converter, and setContentHandler may later redirect it through a splitter.
	 */
	private final SOXContentNormalizer normalizer=new SOXContentNormalizer();
	/**
	 * Converter that writes the normalized events into the cursor and emits typed content events;
	 * it also receives the schema providers, remark handler, comments and error reports.
	 */
	private final SAXContent2XmlContent contentHandler;
	/**
	 * Cursor shared by the converter, which fills it, and the stream handler, which receives it in
	 * startDocument and reads the current node from it.
	 */
	private final XmlCursor cursor;
	/**
	 * Created on the first setXmlStreamHandler call and kept for the object's lifetime, so the
	 * converter is wired to it only once.
	 */
	private StreamHandlerAdapter streamAdapter;

	public static final String CHANNEL_CONTENT_HANDLER 			= "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER 		= "ContentSupplier";
	public static final String CHANNEL_STREAM_SUPPLIER 			= "XmlStreamSupplier";
	public static final String CHANNEL_BOUNDARY_SUPPLIER 		= "DocumentBoundarySupplier";
	public static final String CHANNEL_REMARK_SUPPLIER 			= "XmlRemarkSupplier";

	/**
	 * The default cursor is an XmlCursor4Stream; the same instance goes to the converter and,
	 * later, to the stream handler.
	 */
	public SAXContent2XmlStream() {
		this.cursor=new XmlCursor4Stream();
		this.contentHandler=new SAXContent2XmlContent(cursor);
		normalizer.setContentHandler(this.contentHandler);
	}
	/**
	 * @param cursor the cursor to populate with data.
	 */
	public SAXContent2XmlStream(XmlCursor cursor) {
		// The caller-supplied cursor is shared in the same way, so the caller can read the
		// converted content from it.
		this.cursor=cursor;
		this.contentHandler=new SAXContent2XmlContent(this.cursor);
		normalizer.setContentHandler(this.contentHandler);
	}
	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// All five channel names resolve to this same object. An unknown name throws
		// IllegalArgumentException, and a null name throws NullPointerException from equals.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)){
			return this;
		}
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)){
			return this;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)){
			return this;
		}
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)){
			return this;
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)){
			return this;
		}
		throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
	}
	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		// Content handler and content supplier share one connection builder type; each of the
		// other channels has its own type.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)){
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)){
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)){
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)){
			return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)){
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
	}
	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// Only the content-handler channel reports mode 1; the four supplier channels report 0.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER)){
			return 1;
		}
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)){
			return 0;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)){
			return 0;
		}
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)){
			return 0;
		}
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER)){
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
	}
	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames() {
		// Lists the same five names that getChannel, getChannelType and getChannelMode accept.
		return new String[]{CHANNEL_CONTENT_HANDLER,CHANNEL_CONTENT_SUPPLIER,CHANNEL_STREAM_SUPPLIER,CHANNEL_BOUNDARY_SUPPLIER,CHANNEL_REMARK_SUPPLIER};
	}
	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
	 */
	public void setXmlStreamHandler(XmlStreamHandler handler) {
		// On the first call, the adapter is created and set as the converter's content handler.
		// Later calls only swap the adapter's target, so the wiring stays in place. A null handler
		// leaves the adapter in place but silences it, because every adapter method checks for
		// null.
		if (streamAdapter==null) {
			streamAdapter=new StreamHandlerAdapter(handler);
			contentHandler.setXmlContentHandler(streamAdapter);
		} else {
			streamAdapter.setXmlStreamHandler(handler);
		}
	}
	/**
	 * @see com.tibco.xml.channel.remark.XmlRemarkFilter#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
		// Remark, namespace, component and schema-model setters all configure the converter, not
		// this object.
		contentHandler.setXmlRemarkHandler(handler);
	}
	/**
	 * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(com.tibco.xml.schema.SmNamespaceProvider)
	 */
	public void setNamespaceProvider(SmNamespaceProvider nsProvider) {
		contentHandler.setNamespaceProvider(nsProvider);
	}
	/**
	 * @see com.tibco.xml.schema.SmComponentConsumer#setComponentProvider(com.tibco.xml.schema.SmComponentProvider)
	 */
	public void setComponentProvider(SmComponentProvider componentProvider) {
		contentHandler.setComponentProvider(componentProvider);
	}
	/**
	 * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
	 */
	public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
		contentHandler.setSchemaModelProvider(schemaModelProvider);
	}
	/**
	 * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#addDocumentBoundaryHandler(com.tibco.xml.channel.boundary.DocumentBoundaryHandler)
	 */
	public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
	}
	/**
	 * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#removeDocumentBoundaryHandler(com.tibco.xml.channel.boundary.DocumentBoundaryHandler)
	 */
	public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
	}
	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		normalizer.setDocumentLocator(locator);
	}
	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		normalizer.startDocument();
	}
	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		normalizer.endDocument();
	}
	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		normalizer.startPrefixMapping(prefix, uri);
	}
	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		normalizer.endPrefixMapping(prefix);
	}
	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		normalizer.startElement(uri, localName, qName, atts);
	}
	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		normalizer.endElement(uri, localName, qName);
	}
	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)throws SAXException {
		// Zero-length character chunks are dropped before normalization.
		if( length != 0 ) {
			normalizer.characters(ch, start, length);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if( length != 0 ) {
			normalizer.ignorableWhitespace(ch, start, length);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		// A "tibco-char" instruction is turned into a single character instead of being passed on
		// as an instruction.
		if ("tibco-char".equals(target)) {
			char ch[] = new char[1];
			// The data is parsed as hexadecimal, and the cast keeps the low 16 bits. For example,
			// "e9" gives char 233, and "10041" gives 0x10041, which becomes 0x0041. Non-hex or
			// null data throws NumberFormatException.
			ch[0] = (char)Integer.parseInt(data, 16);
			// Routing the character through this.characters gives it the same path as parsed text.
			characters(ch, 0, 1);
		} else {
			// Every other instruction goes to the normalizer unchanged.
			normalizer.processingInstruction(target, data);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		normalizer.skippedEntity(name);
	}
	/**
	 * @see com.tibco.xml.channel.content.ContentFilter#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler handler) {
		ContentHandler actualHandler;
		// A non-null handler is combined with the internal converter in a SAXContentSplitter. A
		// null handler restores the converter as the direct target, so the stream path is never
		// cut off.
		if (handler!=null){
			actualHandler=new SAXContentSplitter(handler,contentHandler);
		}else {
			actualHandler=contentHandler;
		}
		// This replaces the target set in the constructor; the splitter, not the converter, then
		// follows the normalizer.
		normalizer.setContentHandler(actualHandler);
	}
	
	/**
	 * DTD, entity and CDATA boundary events are dropped here and never reach the normalizer or the
	 * converter.
	 */
	@Override
	public void startDTD(String name, String publicId, String systemId) {
	}
	@Override
	public void endDTD() {
	}
	@Override
	public void startEntity(String name) {
	}
	@Override
	public void endEntity(String name) {
	}
	@Override
	public void startCDATA() {
	}
	@Override
	public void endCDATA() {
	}
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		// Comments skip the normalizer and any handler passed to setContentHandler, and go
		// straight to the converter.
		contentHandler.comment(ch, start, length);
		
	}

	/**
	 * As an inner class it reads the enclosing object's cursor, which is what lets startDocument
	 * hand that cursor to the stream handler.
	 */
	class StreamHandlerAdapter implements XmlContentHandler, XmlStreamSupplier{

		/**
		 * May be null, either from the no-arg constructor or from setXmlStreamHandler(null); every
		 * event method then does nothing.
		 */
		private XmlStreamHandler handler;
		
		/**
		 * Leaves the handler null until setXmlStreamHandler is called.
		 */
		public StreamHandlerAdapter(){
			// NOP
		}
		
		public StreamHandlerAdapter(XmlStreamHandler handler) {
			this.handler=handler;
		}
		/**
		 * @param handler1 the next xml stream handler to call
		 */
		public void setXmlStreamHandler(XmlStreamHandler handler1) {
			// Replaces the target without touching the converter wiring.
			handler=handler1;
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#setDocumentLocator(org.xml.sax.Locator)
		 */
		public void setDocumentLocator(Locator locator) {
			if (handler != null) {
				handler.setDocumentLocator(locator);
			}
		}	
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
		 */
		public void startDocument() throws SAXException {
			if (handler != null) {
				// The cursor must be handed over before startDocument so the handler can read each
				// node as its notification arrives.
				handler.setDocumentCursor(cursor);
				handler.startDocument();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
		 */
		public void endDocument() throws SAXException {
			if (handler != null) {
				handler.endDocument();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
		 */
		public void startElement(ExpandedName elementName, SmElement element, SmType matchType) throws SAXException {
			if (handler != null) {
				// The element name, declaration and type are not passed on; the handler only
				// learns that an element started and reads the details from the cursor.
				handler.startElement();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
		 */
		public void endElement(ExpandedName elementName, SmElement element, SmType matchType) throws SAXException {
			if (handler != null) {
				handler.endElement();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.schema.SmAttribute)
		 */
		public void attribute(ExpandedName attName, String value, SmAttribute matchAttribute) throws SAXException {
			if (handler != null) {
				// Both attribute overloads produce the same argument-less notification, whether
				// the value is a string or typed.
				handler.attribute();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
		 */
		public void attribute(ExpandedName attName, XmlTypedValue typedValue, SmAttribute matchAttribute) throws SAXException {
			if (handler != null) {
				handler.attribute();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String, boolean)
		 */
		public void text(String value, boolean mixed) throws SAXException {
			// Both text overloads map to one text() call, and the mixed flag is dropped.
			if (handler != null) {
				handler.text();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
		 */
		public void text(XmlTypedValue typedValue, boolean mixed) throws SAXException {
			if (handler != null) {
				handler.text();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String, boolean)
		 */
		public void ignorableWhitespace(String ignoredSpaces, boolean mixed) throws SAXException {
			// Ignore
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(java.lang.String, java.lang.String)
		 */
		public void processingInstruction(String target, String data) throws SAXException {
			if (handler != null) {
				handler.processingInstruction();
			}
		}
		/**
		 * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
		 */
		public void comment(String comment) throws SAXException {
			if (handler != null) {
				handler.comment();
			}
		}

		/**
		 * Prefix mappings and skipped entities produce no stream notification, and neither does
		 * ignorable whitespace.
		 */
		public void prefixMapping(String prefix, String uri) throws SAXException {
		}

		public void skippedEntity(String entName) throws SAXException {
		}

	}

	/**
	 * Delegate to contentHandler
	 */
	public void error(XmlContext xmlContext, Locator locator, Exception exception, String message) throws SAXException {
		// The error, fatalError, warning, info and remark reports all pass unchanged to the
		// converter.
		contentHandler.error(xmlContext, locator, exception, message);
	}
	/**
	 * Delegate to contentHandler
	 */
	public void fatalError(XmlContext xmlContext, Locator locator, Exception exception, String message) throws SAXException {
		contentHandler.fatalError(xmlContext, locator, exception, message);
	}
	/**
	 * Delegate to contentHandler
	 */
	public void warning(XmlContext xmlContext, Locator locator, Exception exception, String message) throws SAXException {
		contentHandler.warning(xmlContext, locator, exception, message);
	}
	/**
	 * Delegate to contentHandler
	 */
	public void info(XmlContext xmlContext, Locator locator, Exception exception, String message) throws SAXException {
		contentHandler.info(xmlContext, locator, exception, message);
	}
	/**
	 * Delegate to contentHandler
	 */
	public void remark(XmlContext xmlContext, Locator locator, Exception exception, String message) throws SAXException {
		contentHandler.remark(xmlContext, locator, exception, message);
	}


}
