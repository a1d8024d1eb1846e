/*
 * Each content event is sent first to an external ContentHandler, then to a SoxtypeContentFilter.
 * The filter's downstream is a SAXContent2XmlContent converter whose output goes to a validator
 * built over an XmlCursor4XiNode. Document boundary handlers are notified through a multicast
 * helper around the filter's start and end events. Lexical events go directly to the converter,
 * skipping the filter and the external handler. Null handlers are replaced by terminators, so no
 * delegation needs a null check.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.helpers.DocumentBoundaryMulticastHelper;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/* Like SAXContent2XmlStream, except that the incoming SAX content is passed
 * through a validator and collected in an in-memory cursor. The stream handler
 * is not fed as the content arrives; it only visits the cursor at the
 * endDocument event, once processing is complete.
 */
public class SAXContent2XmlStreamInMemory implements ChannelComponent,
	ContentFilter,
	XmlStreamSupplier,
	DocumentBoundarySupplier,
	XmlRemarkSupplier,
	LexicalHandler {

	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_BOUNDARY_SUPPLIER = "DocumentBoundarySupplier";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

	/**
	 * Field initializers run before the constructor body, so the constructor can link filter,
	 * converter and validator. The validator is built over the same cursor that endDocument later
	 * visits.
	 */
	private final ContentFilter filter = new SoxtypeContentFilter();
	private final SAXContent2XmlContent contentConverter = new SAXContent2XmlContent();
	private final XmlCursor cursor = new XmlCursor4XiNode();
	private final Validator_XmlContent_Remark_ExternalCache validator
		= new Validator_XmlContent_Remark_ExternalCache(cursor);
	/**
	 * Starts as a terminator, so the visit at endDocument always has a target even if no handler
	 * was set.
	 */
	private XmlStreamHandler streamHandler = new XmlStreamTermination();
	private final DocumentBoundaryMulticastHelper boundaryMulticast = new DocumentBoundaryMulticastHelper();
	/**
	 * Defaults to the terminator, so events can be forwarded before setContentHandler is ever
	 * called.
	 */
	private ContentHandler contentHandler = ContentTermination.getInstance();

	//  ChannelComponent interface methods

	public Object getChannel(String name) {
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

	public void setXmlStreamHandler(XmlStreamHandler handler) {
		// A null handler is replaced by a new terminator instead of being stored.
		if (handler!=null)
			streamHandler = handler;
		else
			streamHandler = new XmlStreamTermination();
	}

	//  DocumentBoundarySupplier interface methods

	public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
		// Registration is kept by the multicast helper, which receives this class's startDocument
		// and endDocument calls.
		boundaryMulticast.addDocumentBoundaryHandler(handler);
	}

	public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
		boundaryMulticast.removeDocumentBoundaryHandler(handler);
	}

	//  ContentHandler interface methods

	public void setDocumentLocator(Locator locator) {
		filter.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		// The external handler sees the document start first, then boundary handlers, then the
		// filter chain.
		contentHandler.startDocument();
		boundaryMulticast.startDocument();
		filter.startDocument();
	}

	public void endDocument() throws SAXException {
		// Order on end: the external handler, then the filter chain, then boundary handlers, and
		// the replay last. The visit runs only after the filter has finished the document, so the
		// cursor is complete when the stream handler walks it.
		contentHandler.endDocument();
		filter.endDocument();
		boundaryMulticast.endDocument();
		XmlCursorSupport.visit(cursor, streamHandler);
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.startPrefixMapping(prefix, uri);
		filter.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
		filter.endPrefixMapping(prefix);
	}

	public void startElement(String namespace, String localName, String qName, Attributes atts) throws SAXException {
		// The external handler gets each event exactly as received, before the filter sees it; the
		// other content methods keep the same order.
		contentHandler.startElement(namespace, localName, qName, atts);
		filter.startElement(namespace, localName, qName, atts);
	}

	public void endElement(String namespace, String localName, String qName) throws SAXException {
		contentHandler.endElement(namespace, localName, qName);
		filter.endElement(namespace, localName, qName);
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Zero-length chunks reach neither the external handler nor the filter.
		if (length != 0) {
			contentHandler.characters(ch, start, length);
			filter.characters(ch, start, length);
		}
	}

	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
		if (length != 0) {
			contentHandler.ignorableWhitespace(ch, start, length);
			filter.ignorableWhitespace(ch, start, length);
		}
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// The data is parsed as hexadecimal and sent through this.characters as one character, so
		// both handlers see a character event and neither sees the instruction. Example: "41"
		// becomes 'A'. Non-hex data throws NumberFormatException.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 0x10) }, 0, 1);
			return;
		}
		contentHandler.processingInstruction(target, data);
		filter.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
		filter.skippedEntity(name);
	}

	//  LexicalHandler interface methods

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		// Lexical events go straight to the converter; neither the external handler nor the filter
		// receives them.
		contentConverter.startDTD(name, publicId, systemId);
	}

	public void endDTD() throws SAXException {
		contentConverter.endDTD();
	}

	public void startEntity(String name) throws SAXException {
		contentConverter.startEntity(name);
	}

	public void endEntity(String name) throws SAXException {
		contentConverter.endEntity(name);
	}

	public void startCDATA() throws SAXException {
		contentConverter.startCDATA();
	}

	public void endCDATA() throws SAXException {
		contentConverter.endCDATA();
	}

	public void comment(char[] ch, int start, int length) throws SAXException {
		contentConverter.comment(ch, start, length);
	}

	//  ContentFilter interface methods

	public void setContentHandler(org.xml.sax.ContentHandler handler) {
		// Only the external handler changes here. The filter keeps the converter as its
		// downstream.
		if (handler!=null)
			contentHandler = handler;
		else
			contentHandler = ContentTermination.getInstance();
	}

	//  XmlRemarkSupplier interface methods

	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
	}

	public SAXContent2XmlStreamInMemory() {
		// Wires filter to converter and converter to validator. The validator was built over the
		// cursor, so content validated there is what endDocument replays to the stream handler.
		filter.setContentHandler(contentConverter);
		contentConverter.setXmlContentHandler(validator);
	}
}
