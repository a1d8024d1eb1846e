package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.helpers.DocumentBoundaryMulticastHelper;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>
 * <code>Validator_SAX_Remark so,r,dbp,nsp,smp,sh</code>
 * </p>
 * 
 * <p>
 * This class is a module template. The purpose of a
 * module template is to encapsulate, and thereby simplify the use, of a
 * commonly needed group of interconnected objects. The objects are combined to
 * provide some processing to an XML document conveyed from a content-supplier
 * (<code>so</code>) to a content-consumer (<code>ch</code>). The group of
 * objects are connected to help the supply and consumption of the XML document
 * and to the supply and consumption of errors (<code>er</code>,<code>et</code>).
 * The services that the client may control are also collected and made
 * available to the client.
 * </p>
 * 
 * <p>
 * In this case, a <code>Validator_SAX_Remark_ExternalCache</code> validates an
 * XML document
 * 
 * </p>
 * 
 */

public class Validator_SAX_Remark_ExternalCache
		implements
			DocumentBoundarySupplier,
			ContentFilter,
			XmlRemarkFilter,
			XmlStreamSupplier,
			SmNamespaceConsumer,
			SchemaModelConsumer {

	// --
	// -- ContentSupplier API
	// --

	/**
	 * Part of the ContentSupplier API. This and all methods below implement the
	 * ContentHandler API and is part of the combined ContentSupplier API. The
	 * ContentSupplier API defines this object as a supplier in a classic SAX
	 * pipeline. All the ContentSupplier API calls are passed on to an
	 * embedded SAX content-object(<code>saxToXmlStream</code>) and to the
	 * content handler, which defaults to a null-content
	 * object(<code>ContentTermination</code>).
	 * 
	 */
	public void setDocumentLocator(org.xml.sax.Locator locator) {
		// Each SAX event reaches the converter before the content handler, so the validating
		// stream sees it first.
		saxToXmlStream.setDocumentLocator(locator);
		contentHandler.setDocumentLocator(locator);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startDocument() throws org.xml.sax.SAXException {
		// Boundary handlers hear of the start before the converter or the content handler sees
		// anything.
		documentBoundaryMulticaster.startDocument();
		saxToXmlStream.startDocument();
		contentHandler.startDocument();
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endDocument() throws org.xml.sax.SAXException {
		// This is the reverse of startDocument: boundary handlers hear of the end only after both
		// the converter and the content handler have finished.
		saxToXmlStream.endDocument();
		contentHandler.endDocument();
		documentBoundaryMulticaster.endDocument();
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		saxToXmlStream.startPrefixMapping(prefix, uri);
		contentHandler.startPrefixMapping(prefix, uri);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		saxToXmlStream.endPrefixMapping(prefix);
		contentHandler.endPrefixMapping(prefix);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		saxToXmlStream.startElement(uri, localName, qName, attributes);
		contentHandler.startElement(uri, localName, qName, attributes);

	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		saxToXmlStream.endElement(uri, localName, qName);
		contentHandler.endElement(uri, localName, qName);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Zero-length chunks are dropped and reach neither consumer.
		if (length != 0) {
			saxToXmlStream.characters(ch, start, length);
			contentHandler.characters(ch, start, length);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void ignorableWhitespace(char ch[], int start, int length)
			throws SAXException {
		// Empty whitespace runs are dropped, as in characters.
		if (length != 0) {
			saxToXmlStream.ignorableWhitespace(ch, start, length);
			contentHandler.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		// The data is a hexadecimal character code; for example, "41" gives 65, which is 'A'. The
		// character is replayed through characters(), so it reaches both consumers as text, and
		// the instruction is not forwarded. Non-hex data throws NumberFormatException, and the
		// cast keeps only the low 16 bits.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 16) }, 0, 1);
		} else {
			saxToXmlStream.processingInstruction(target, data);
			contentHandler.processingInstruction(target, data);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void skippedEntity(String name) throws SAXException {
		saxToXmlStream.skippedEntity(name);
		contentHandler.skippedEntity(name);
	}

	// --
	// -- XmlRemarkFilter U(R)XmlRemarkConsumer API
	// --

	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
		// Only the converter receives the remark handler. The remark methods below also forward
		// into the converter, so this object adds no remark handling of its own.
		saxToXmlStream.setXmlRemarkHandler(remarkHandler);
	}

	// --
	// -- XmlStreamSupplier API
	// --
	/**
	 * Part of the combined XmlStreamSupplier API. The XmlStreamSupplier API
	 * defines this object as a supplier in an XmlStreamChannel pipeline. The
	 * stream handler is passed on to the embedded SAX to xml-stream
	 * converter(<code>saxToXmlStream</code>).
	 */
	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		// The converter's stream output is this object's stream output.
		saxToXmlStream.setXmlStreamHandler(streamHandler);
	}

	// --
	// -- ContentConsumer API
	// --

	/**
	 * Part of the combined ContentConsumer API. The ContentConsumer API is used
	 * when this object needs to be a consumer in a classic SAX pipeline.
	 */
	public void setContentHandler(ContentHandler handler) {
		// A null handler is replaced by ContentTermination, so forwarding never needs a null
		// check.
		if (handler != null) {
			contentHandler = handler;
		} else
			contentHandler = ContentTermination.getInstance();
	}

	// --
	// -- SmNamespaceConsumer API
	// --

	/**
	 * Part of the combined namespace-consumer-API. The Api is used to reveal
	 * the ability to consume namespaces, and for its namespaces identification
	 */
	public void setNamespaceProvider(SmNamespaceProvider location) {
		// Namespace and schema-model lookups are handed entirely to the converter, and this object
		// keeps no provider of its own.
		saxToXmlStream.setNamespaceProvider(location);
	}

	// --
	// -- SchemaModelConsumer API
	// --

	/**
	 * Part of the combined schemamodel-consumer-API. The Api is used to reveal
	 * the ability to consume schema models.
	 */
	public void setSchemaModelProvider(SchemaModelProvider sp) {
		saxToXmlStream.setSchemaModelProvider(sp);
	}

	// --
	// -- DocumentBoundarySupplier API
	// --

	/**
	 * Part of the combined document-boundary-supplier API. The Api is used to
	 * handle connection of document-boundary /start-stop handlers
	 */
	public void addDocumentBoundaryHandler(DocumentBoundaryHandler l) {
		// The multicaster holds these registrations. It is called first in startDocument and last
		// in endDocument.
		documentBoundaryMulticaster.addDocumentBoundaryHandler(l);
	}

	/**
	 * Part of the combined document-boundary-supplier API. The Api is used to
	 * handle disconnection of document-boundary /start-stop handlers
	 */
	public void removeDocumentBoundaryHandler(DocumentBoundaryHandler l) {
		documentBoundaryMulticaster.removeDocumentBoundaryHandler(l);
	}

	// --
	// -- XmlRemarkHandler API
	// --

	public void fatalError(XmlContext ct, Locator locator, Exception exception,
			String tag) throws SAXException {
		// Incoming remarks are not handled here but are passed into the converter, in the same way
		// for all five severities.
		saxToXmlStream.fatalError(ct, locator, exception, tag);
	}

	public void error(XmlContext ct, Locator locator, Exception exception,
			String tag) throws SAXException {
		saxToXmlStream.error(ct, locator, exception, tag);
	}

	public void warning(XmlContext ct, Locator locator, Exception exception,
			String tag) throws SAXException {
		saxToXmlStream.warning(ct, locator, exception, tag);
	}

	public void info(XmlContext ct, Locator locator, Exception exception,
			String tag) throws SAXException {
		saxToXmlStream.info(ct, locator, exception, tag);
	}

	public void remark(XmlContext ct, Locator locator, Exception exception,
			String tag) throws SAXException {
		saxToXmlStream.remark(ct, locator, exception, tag);
	}

	// --
	// -- Internal Data-Sets
	// --
	/** The sax to xmlstream converter */
	private final SAXContent2XmlStream saxToXmlStream = new SAXContent2XmlStream();;
	/******************************************************************************
	 * Used to multicast document boundary events
	 */
	private final DocumentBoundaryMulticastHelper documentBoundaryMulticaster = new DocumentBoundaryMulticastHelper();
	/**
	 * ContentHandler - default {@link ContentTermination}. Set
	 * with setContentHandler(). If null set to default content termination.
	 */
	private ContentHandler contentHandler = ContentTermination.getInstance();

}
