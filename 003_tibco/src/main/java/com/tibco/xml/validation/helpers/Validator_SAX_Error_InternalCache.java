package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.content.helpers.ContentTracer;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.helpers.SchemaModelTracer;
import com.tibco.xml.validation.channel.helpers.LocationHintTracer;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>
 * <code>Validator_SAX_Error so, ec, et, pp, ch, er</code>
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
 * In this case, a <code>Validator_SAX_Error</code> object is combined with a
 * source object (<code>so</code>) and a content object (<code>ch</code>) to
 * form a pipeline in which an XML document is conveyed from the source-object
 * to the content object, and an ensued document tree is validated in the
 * middle. And where an error-object (<code>er</code>) supplies XML error
 * messages to an error-consuming object (<code>et</code>). This
 * object uses an internal schema cache.
 * <br>
 * The services that controls the objects in the pipeline may be controlled from
 * the client (via <code>ec</code>) or from a property-pool (<code>pp</code>
 * service).
 * </p>
 * 
 */
public class Validator_SAX_Error_InternalCache
		implements
			ContentSupplier,
			EntityConsumer,
			ErrorSupplier,
			PropertyConsumer,
			ContentHandler,
			EntityResolver {
	/**
	 * Connect handlers in pipeline of objects to send document from so to ch,
	 * and with document validation, and error suply to er.
	 * 
	 */
	public Validator_SAX_Error_InternalCache() {
		// The constructor must do the wiring. Field initializers have already created every
		// component by the time the constructor body runs, and the wiring is never redone.
		connectHandlers();
	}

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
	public void setDocumentLocator(Locator locator) {
		// Each SAX event goes first to the SAX-to-stream converter, which feeds validation, and
		// only then to the client's content handler. Keep this order in every method so the
		// validator sees each event before downstream does.
		saxToXmlStream.setDocumentLocator(locator);
		contentHandler.setDocumentLocator(locator);
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void startDocument() throws SAXException {
		saxToXmlStream.startDocument();
		contentHandler.startDocument();
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void endDocument() throws SAXException {
		saxToXmlStream.endDocument();
		contentHandler.endDocument();
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		saxToXmlStream.startPrefixMapping(prefix, uri);
		contentHandler.startPrefixMapping(prefix, uri);
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		saxToXmlStream.endPrefixMapping(prefix);
		contentHandler.endPrefixMapping(prefix);
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		saxToXmlStream.startElement(uri, localName, qName, attributes);
		contentHandler.startElement(uri, localName, qName, attributes);
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		saxToXmlStream.endElement(uri, localName, qName);
		contentHandler.endElement(uri, localName, qName);
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Zero-length chunks are dropped, so neither the converter nor the content handler ever
		// receives an empty text event.
		if (length != 0) {
			saxToXmlStream.characters(ch, start, length);
			contentHandler.characters(ch, start, length);
		}
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void ignorableWhitespace(char ch[], int start, int length)
			throws SAXException {
		// Empty whitespace runs are dropped as well, by the same rule as in characters.
		if (length != 0) {
			saxToXmlStream.ignorableWhitespace(ch, start, length);
			contentHandler.ignorableWhitespace(ch, start, length);
		}
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		// A "tibco-char" instruction carries one character as a hexadecimal code. For example,
		// data "41" gives 0x41 = 65, which is 'A'. The character is replayed through characters()
		// so it takes the same path as ordinary text, and the instruction itself is forwarded to
		// no one. Non-hex data throws NumberFormatException, and the cast keeps only the low 16
		// bits.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 16) }, 0, 1);
		} else {
			saxToXmlStream.processingInstruction(target, data);
			contentHandler.processingInstruction(target, data);
		}
	}

	/**
	 * Part of the ContentSupplier API. See comment to
	 * <code>setDocumentLocator(Locator)</code>
	 */
	public void skippedEntity(String name) throws SAXException {
		saxToXmlStream.skippedEntity(name);
		contentHandler.skippedEntity(name);
	}

	// --
	// -- EntityResolver(EntityConsumer) API
	// --

	/**
	 * Part of the EntityResolver API. Forwards to the embedded
	 * location-hint supplier.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Entities are resolved by the location-hint supplier, the same object that receives the
		// converter's SAX content.
		return locationHintSupplier.resolveEntity(publicId, systemId);
	}

	// --
	// -- ContentConsumer API
	// --

	/**
	 * Part of the combined ContentConsumer API. The ContentConsumer API is used
	 * when this object needs to be a consumer in a classic SAX pipeline.
	 */
	public void setContentHandler(ContentHandler handler) {
		// A null handler is replaced by the shared ContentTermination instance, so the forwarding
		// methods never need a null check.
		if (handler != null) {
			contentHandler = handler;
		} else {
			contentHandler = ContentTermination.getInstance();
		}
	}

	/**
	 * Errors reach the client only through remarkToError, which is validationControl's remark
	 * handler. Every component reports to validationControl, so this one handler gets remarks from
	 * conversion, schema loading and validation alike.
	 */
	public void setErrorHandler(ErrorHandler handler) {
		remarkToError.setErrorHandler(handler);
	}

	/**
	 * Both the location-hint supplier and the schema supplier get the same resolver, so hints and
	 * schema documents are resolved the same way.
	 */
	public void setEntityResolver(EntityResolver resolver) {
		locationHintSupplier.setEntityResolver(resolver);
		schemaSupplier.setEntityResolver(resolver);
	}

	// --
	// -- Internal implementation, helper methods etc
	// --

	private void connectHandlers() {
		// -- Setup the XMLRemarkChannel
		saxToXmlStream.setXmlRemarkHandler(validationControl);
		// Like the converter above, each of these components reports its remarks to
		// validationControl, the single collection point.
		xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
		schemaSupplier.setXmlRemarkHandler(validationControl);
		validationKernel.setXmlRemarkHandler(validationControl);
		errorToRemark.setXmlRemarkHandler(validationControl);
		// -- Setup the DocumentEventChannel
		saxToXmlStream.addDocumentBoundaryHandler(validationControl);
		// -- Setup ValidationControl->er(ErrorConsumer) channel
		validationControl.setXmlRemarkHandler(remarkToError);

		// Setup SAX-Content Channel
		if (contentTracer != null) {
			// The content path runs from the converter through the optional content tracer to the
			// location-hint supplier. Without a tracer, the converter feeds the supplier directly.
			saxToXmlStream.setContentHandler(contentTracer);
			contentTracer.setContentHandler(locationHintSupplier);
		} else
			saxToXmlStream.setContentHandler(locationHintSupplier);

		// The stream path runs from the converter through the optional upstream tracer to the
		// enhancer.
		if (upstreamStreamTracer != null) {
			saxToXmlStream.setXmlStreamHandler(upstreamStreamTracer);
			upstreamStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
		} else
			saxToXmlStream.setXmlStreamHandler(xmlStreamEnhancer);

		// The enhancer feeds the validation kernel, with or without a downstream tracer in
		// between, so the kernel always receives the enhanced stream.
		if (downstreamStreamTracer != null) {
			xmlStreamEnhancer.setXmlStreamHandler(downstreamStreamTracer);
			downstreamStreamTracer.setXmlStreamHandler(validationKernel);
		} else {
			xmlStreamEnhancer.setXmlStreamHandler(validationKernel);
		}

		// Setup the SAXContentConsumer(locationHintSupplier) -> Some object
		// LocationHintTracer -> DefaultSchemaSupplier
		if (locationHintTracer != null)
			locationHintSupplier.addLocationHintHandler(locationHintTracer);
		// The schema supplier is always registered as a hint handler, with or without a tracer.
		locationHintSupplier.addLocationHintHandler(schemaSupplier);

		// Setup DefaultSchemaSupplier(locationHintConsumer) -> Some object
		// SchemaModelTracer -> DefaultSchemaCache
		// DefaultSchemaSupplier SchemaModelProvider -> Some object
		// SchemaModelTracer SchemaModelProvider -> DefaultSchemaCache
		// XmlStreamEnhancer(SchemaModelConsumer) SchemaModelProvider ->Some
		// object
		// SchemaModelTracer SchemaModelProvider -> DefaultSchemaCache
		if (schemaModelTracer != null) {
			// Schema models are written into and read from the same schemaCache. When a tracer is
			// present it sits on both the write path and the read path.
			schemaSupplier.setSchemaModelHandler(schemaModelTracer);
			schemaModelTracer.setSchemaModelHandler(schemaCache);

			schemaSupplier
					.setSchemaModelProvider(schemaModelTracer);
			schemaModelTracer
					.setSchemaModelProvider(schemaCache);

			xmlStreamEnhancer
					.setSchemaModelProvider(schemaModelTracer);
		} else {
			// Without a tracer, the supplier writes to and reads from schemaCache directly, and
			// the enhancer reads its schemas from that same cache.
			schemaSupplier.setSchemaModelHandler(schemaCache);
			schemaSupplier
					.setSchemaModelProvider(schemaCache);

			xmlStreamEnhancer
					.setSchemaModelProvider(schemaCache);
		}

	}

	/**
	 * Only the schema supplier receives the property provider.
	 */
	public void setPropertyProvider(PropertyProvider properProvider) {
		schemaSupplier.setPropertyProvider(properProvider);
	}

	// --
	// -- Internal Data-Sets
	// --
	private final SAXContent2XmlStream saxToXmlStream = new SAXContent2XmlStream();

	private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();

	private final ValidationControl validationControl = new ValidationControl();

	private final ValidationKernel validationKernel = new ValidationKernel();

	private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();

	private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();

	private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();

	private final XmlRemarkToError remarkToError = new XmlRemarkToError();

	private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

	/**
	 * This handler is never null, because setContentHandler substitutes ContentTermination for
	 * null.
	 */
	private ContentHandler contentHandler = ContentTermination.getInstance();

	private final ContentTracer contentTracer = null;

	private final LocationHintTracer locationHintTracer = null;

	private final SchemaModelTracer schemaModelTracer = null;

	private final XmlStreamTracer upstreamStreamTracer = null;

	private final XmlStreamTracer downstreamStreamTracer = null;
}
