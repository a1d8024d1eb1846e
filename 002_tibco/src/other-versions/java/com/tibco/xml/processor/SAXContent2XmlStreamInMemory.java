/*
 * Buffers a whole SAX document in memory, then replays it as an XML stream. Each SAX content event
 * goes first to an optional external ContentHandler and then to a SOXContentNormalizer. The
 * normalizer feeds a SAXContent2XmlContent converter, which feeds a validator that builds an
 * XmlCursor4XiNode tree. Document boundaries are multicast to registered handlers. No stream
 * notification is sent during parsing; only at endDocument is the finished cursor visited and its
 * content sent to the XmlStreamHandler.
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
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XmlStreamInMemory implements 
		DocumentBoundarySupplier,
		ContentFilter,
		XmlRemarkSupplier,
		XmlStreamSupplier, 
		IBlackBox ,
		LexicalHandler
{
	
	/**
	 * These names match the streaming adapter's channel names, so either class answers the same
	 * channel lookups.
	 */
	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_BOUNDARY_SUPPLIER = "DocumentBoundarySupplier";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// Every known name returns this object. An unknown name throws IllegalArgumentException,
		// and a null name throws NullPointerException.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return this;
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return this;
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER))
			return this;
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return this;
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER))
			return this;
		throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER))
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER))
			return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		// Mode 1 is reported only for the content-handler channel.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return 1;
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return 0;
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER))
			return 0;
		if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER))
			return 0;
		if (channelName.equals(CHANNEL_REMARK_SUPPLIER))
			return 0;
		throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[] {
				CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER, 
				CHANNEL_STREAM_SUPPLIER, 
				CHANNEL_BOUNDARY_SUPPLIER, CHANNEL_REMARK_SUPPLIER};
	}

	/**
	 * The fields are initialized before this body runs, even though they are declared at the end
	 * of the class. This builds the chain normalizer, then converter, then validator, and the
	 * validator writes into the cursor.
	 */
	public SAXContent2XmlStreamInMemory(){
		normalizer.setContentHandler(contentConverter);
		contentConverter.setXmlContentHandler(validator);
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
	 */
	public void setXmlStreamHandler(XmlStreamHandler handler) {
		// Null is replaced by an XmlStreamTermination, so the replay in endDocument always has a
		// target.
		if (handler != null) {
			streamHandler = handler;
		} else {
			streamHandler = new XmlStreamTermination();
		}
	}

	/**
	 * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#addDocumentBoundaryHandler(com.tibco.xml.channel.boundary.DocumentBoundaryHandler)
	 */
	public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
		// Boundary handlers are kept by the multicast helper and told about document start and
		// end.
		boundaryMulticast.addDocumentBoundaryHandler(handler);
	}

	/**
	 * @see com.tibco.xml.channel.boundary.DocumentBoundarySupplier#removeDocumentBoundaryHandler(com.tibco.xml.channel.boundary.DocumentBoundaryHandler)
	 */
	public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
		boundaryMulticast.removeDocumentBoundaryHandler(handler);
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
		// The external handler hears the start first, then boundary handlers, and only then does
		// the normalizer start building the tree.
		contentHandler.startDocument();
		boundaryMulticast.startDocument();
		normalizer.startDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		// Boundary handlers hear the end only after the normalizer has finished, and the stream
		// replay comes last, once the cursor holds the complete document.
		contentHandler.endDocument();
		normalizer.endDocument();
		boundaryMulticast.endDocument();
		// replay the in-memory document to the stream handler
		XmlCursorSupport.visit(cursor, streamHandler);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// For each content event, the external handler gets it before the normalizer, so it sees
		// the raw SAX values, not normalized ones.
		contentHandler.startPrefixMapping(prefix, uri);
		normalizer.startPrefixMapping(prefix, uri);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
		normalizer.endPrefixMapping(prefix);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
		contentHandler.startElement(namespaceURI, localName, qName, atts);
		normalizer.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
		contentHandler.endElement(namespaceURI, localName, qName);
		normalizer.endElement(namespaceURI, localName, qName);
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Zero-length chunks reach neither the external handler nor the normalizer.
		if( length != 0 ) {
			contentHandler.characters(ch, start, length);
			normalizer.characters(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if( length != 0 ) {
			contentHandler.ignorableWhitespace(ch, start, length);
			normalizer.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		// The data is parsed as hexadecimal into a single character; for example, "e9" gives char
		// 233. That character is re-dispatched through this.characters, so both targets receive it
		// as text.
		if ("tibco-char".equals(target)) {
			char ch[] = new char[1];
			ch[0] = (char)Integer.parseInt(data, 16);
			characters(ch, 0, 1);
		} else {
			contentHandler.processingInstruction(target, data);
			normalizer.processingInstruction(target, data);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
		normalizer.skippedEntity(name);
	}
	
	/**
	 * Lexical events go only to the converter, skipping both the external handler and the
	 * normalizer.
	 */
	@Override
	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		contentConverter.startDTD(name, publicId, systemId);
	}
	@Override
	public void endDTD() throws SAXException {
		contentConverter.endDTD();
	}
	@Override
	public void startEntity(String name) throws SAXException {
		contentConverter.startEntity(name);
	}
	@Override
	public void endEntity(String name) throws SAXException {
		contentConverter.endEntity(name);
	}
	@Override
	public void startCDATA() throws SAXException {
		contentConverter.startCDATA();
	}
	@Override
	public void endCDATA() throws SAXException {
		contentConverter.endCDATA();
	}
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		contentConverter.comment(ch, start, length);
	}

	/**
	 * @see com.tibco.xml.channel.content.ContentFilter#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler handler) {
		// Null becomes ContentTermination, so the forwarding calls never need a null check.
		if( handler != null ) {
			contentHandler = handler;
		} else {
			contentHandler = ContentTermination.getInstance();
		}
	}

	/**
	 * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler handler) {
		// NOP
	}
	
	/**
	 * Fixed pipeline stages; only the external handler and the stream handler can be replaced
	 * after construction.
	 */
	private final ContentFilter normalizer = new SOXContentNormalizer();
	private final SAXContent2XmlContent contentConverter = new SAXContent2XmlContent();
	/**
	 * In-memory tree cursor that holds the whole document until endDocument replays it.
	 */
	private final XmlCursor cursor = new XmlCursor4XiNode();
	/**
	 * The validator receives events from the converter and is built on the shared cursor that
	 * endDocument visits.
	 */
	private final Validator_XmlContent_Remark_ExternalCache validator = new Validator_XmlContent_Remark_ExternalCache(cursor);

	/**
	 * The default terminating handler lets a replay run even if no stream handler is ever set.
	 */
	private XmlStreamHandler streamHandler = new XmlStreamTermination();
	private final DocumentBoundaryMulticastHelper boundaryMulticast = new DocumentBoundaryMulticastHelper();
	/**
	 * Receives raw SAX events ahead of the normalizer; it defaults to ContentTermination.
	 */
	private ContentHandler contentHandler = ContentTermination.getInstance();

}
