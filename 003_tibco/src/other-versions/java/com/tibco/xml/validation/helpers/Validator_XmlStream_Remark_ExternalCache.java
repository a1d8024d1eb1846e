package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.processor.XmlStream2XmlContent;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Validates an XML event stream. Events pass through an XmlStreamEnhancer into a ValidationKernel,
 * and a ValidationControl collects the remarks of both and passes them to the handler the client
 * sets. Schema lookup uses the providers given to the enhancer.
 */
public class Validator_XmlStream_Remark_ExternalCache
		implements
			XmlContentSupplier,
			XmlRemarkSupplier,
			XmlStreamHandler,
			SmComponentConsumer,
			SmNamespaceConsumer,
			SchemaModelConsumer {

	/** Create and connect component */
	public Validator_XmlStream_Remark_ExternalCache() {
		// The wiring is fixed at construction. The kernel always receives the enhanced stream, and
		// both components report to validationControl.
		xmlStreamEnhancer.setXmlStreamHandler(validationKernel);
		xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
		validationKernel.setXmlRemarkHandler(validationControl);
	}

	/**
	 * Passes the document cursor on to the
	 * <code>xmlStreamEnhancer</code> object.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		xmlStreamEnhancer.setDocumentCursor(cursor);
	}

	// --
	// -- DocumentEventHandler ( DocumentEventConsumer ) API
	// --

	/**
	 * Part of the combined DocumentEventHandler API. The document events are
	 * passed on to the <code>xmlStreamEnhancer</code> object.
	 * 
	 */
	public void setDocumentLocator(Locator locator) {
		// Document and stream events enter only through the enhancer, so the kernel sees them only
		// after enhancement.
		xmlStreamEnhancer.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		xmlStreamEnhancer.startDocument();
	}

	public void endDocument() throws SAXException {
		xmlStreamEnhancer.endDocument();
	}

	// --
	// -- XmlStreamHandler ( XmlStreamConsumer ) API
	// --
	/**
	 * Part of the combined XmlStreamHandler API. The XmlStreamHandler API is
	 * used to consume document structures and contents by xml stream events.
	 * The XmlRemarkSupplier API is used to output error/warning/information
	 * event to the consumer of this object.
	 * 
	 */
	public void startElement() throws SAXException {
		xmlStreamEnhancer.startElement();
	}

	public void endElement() throws SAXException {
		xmlStreamEnhancer.endElement();
	}

	public void attribute() throws SAXException {
		xmlStreamEnhancer.attribute();
	}

	public void text() throws SAXException {
		xmlStreamEnhancer.text();
	}

	public void processingInstruction() throws SAXException {
		xmlStreamEnhancer.processingInstruction();
	}

	public void comment() throws SAXException {
		xmlStreamEnhancer.comment();
	}

	// --
	// -- XmlRemarkSupplier API
	// --
	/**
	 * Part of the combined XmlRemarkSupplier API. The remark handler is
	 * passed on to the embedded validationControl object.
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler l) {
		// Only validationControl's outgoing handler changes; the enhancer and the kernel keep
		// reporting to validationControl.
		validationControl.setXmlRemarkHandler(l);
	}

	// --
	// -- SmComponentConsumer API
	// --
	public void setComponentProvider(SmComponentProvider componentProvider) {
		xmlStreamEnhancer.setComponentProvider(componentProvider);
	}

	// --
	// -- SmNamespaceConsumer API
	// --

	/**
	 * @param location
	 *            source to query.
	 */
	public void setNamespaceProvider(SmNamespaceProvider location) {
		xmlStreamEnhancer.setNamespaceProvider(location);
	}

	// --
	// -- SchemaModelConsumer API
	// --

	public void setSchemaModelProvider(SchemaModelProvider sp) {
		xmlStreamEnhancer.setSchemaModelProvider(sp);
	}

	// --
	// -- XmlContentSupplier API
	// --
	/**
	 * Part of the combined XmlContentSupplier API. The XmlContentSupplier API
	 * defines this object as a supplier into the XmlContent channel pipeline.
	 * The handler is wrapped and set as the stream handler of the embedded
	 * ValidationKernel object; a null xml-content handler clears it.
	 */
	public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
		// Each call builds a new XmlStream2XmlContent wrapper. A null handler clears the kernel's
		// output instead of being wrapped.
		if (xmlContentHandler != null)
			validationKernel
					.setXmlStreamHandler(new XmlStream2XmlContent(xmlContentHandler));
		else
			validationKernel.setXmlStreamHandler(null);
	}

	private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();

	private final ValidationKernel validationKernel = new ValidationKernel();

	/**
	 * Collects remarks from the enhancer and the validation kernel.
	 */
	private final ValidationControl validationControl = new ValidationControl();
}
