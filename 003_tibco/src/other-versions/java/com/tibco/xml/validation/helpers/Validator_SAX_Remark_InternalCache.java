package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.schema.channel.helpers.SchemaModelTracer;
import com.tibco.xml.validation.channel.helpers.LocationHintTracer;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>
 * <code>Validator_SAX_Remark so,r,e</code>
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
 * In this case, a <code>Validator_SAX_Remark</code> object is combined with a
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
public class Validator_SAX_Remark_InternalCache
		implements
			ContentSupplier,
			EntityConsumer,
			PropertyConsumer,
			XmlRemarkFilter,
			XmlStreamSupplier,
			ContentHandler,
			EntityResolver {
	/**
	 * Connect the location-hint supplier, the schema supplier, the internal
	 * schema cache and the embedded validator.
	 * 
	 */
	public Validator_SAX_Remark_InternalCache() {
		// Field initializers run before the constructor body, so connectHandlers finds every
		// component already created.
		connectHandlers();
	}

	// --
	// -- SAXContentSupplier(EntityConsumer) API (just forwards to
	// EntityResolver)
	// --

	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Entities are resolved by the location-hint supplier, which is also the first receiver of
		// every content event.
		return locationHintSupplier.resolveEntity(publicId, systemId);
	}

	// --
	// -- ContentSupplier API
	// --

	/**
	 * Part of the ContentSupplier API. This and all methods below implement the
	 * ContentHandler API and is part of the combined ContentSupplier API. The
	 * ContentSupplier API defines this object as a supplier in a classic SAX
	 * pipeline. The ContentSupplierAPI calls are passed on to the embedded
	 * LocationHintSupplier(<code>locationHintSupplier</code>) and then to the
	 * embedded Validator_SAX_Remark(<code>externalCache</code>).
	 * 
	 */
	public void setDocumentLocator(Locator locator) {
		// Each event goes to the location-hint supplier first, so any hints it carries reach the
		// schema supplier before externalCache gets that event. Keep this order in every method.
		locationHintSupplier.setDocumentLocator(locator);
		externalCache.setDocumentLocator(locator);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startDocument() throws SAXException {
		locationHintSupplier.startDocument();
		externalCache.startDocument();
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endDocument() throws SAXException {
		locationHintSupplier.endDocument();
		externalCache.endDocument();
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		locationHintSupplier.startPrefixMapping(prefix, uri);
		externalCache.startPrefixMapping(prefix, uri);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		locationHintSupplier.endPrefixMapping(prefix);
		externalCache.endPrefixMapping(prefix);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		locationHintSupplier.startElement(uri, localName, qName, attributes);
		externalCache.startElement(uri, localName, qName, attributes);

	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		locationHintSupplier.endElement(uri, localName, qName);
		externalCache.endElement(uri, localName, qName);
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Empty chunks are dropped before either consumer sees them.
		if (length != 0) {
			locationHintSupplier.characters(ch, start, length);
			externalCache.characters(ch, start, length);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void ignorableWhitespace(char ch[], int start, int length)
			throws SAXException {
		// Empty whitespace runs are dropped, as in characters.
		if (length != 0) {
			locationHintSupplier.ignorableWhitespace(ch, start, length);
			externalCache.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		// The hex character code is replayed through characters(). For example, "41" gives 65,
		// which is 'A'. It reaches both consumers as text, and the instruction itself is forwarded
		// to neither. Non-hex or out-of-range data throws SAXException.
		if ("tibco-char".equals(target)) {
			int code;
			try {
				code = Integer.parseInt(data, 16);
			} catch (NumberFormatException e) {
				throw new SAXException("Invalid tibco-char data: " + data, e);
			}
			if (!Character.isValidCodePoint(code))
				throw new SAXException("Invalid tibco-char data: " + data);
			char[] chars = Character.toChars(code);
			characters(chars, 0, chars.length);
		} else {
			locationHintSupplier.processingInstruction(target, data);
			externalCache.processingInstruction(target, data);
		}
	}

	/**
	 * @see setDocumentLocator(Locator)
	 */
	public void skippedEntity(String name) throws SAXException {
		locationHintSupplier.skippedEntity(name);
		externalCache.skippedEntity(name);
	}

	// --
	// -- ContentConsumer(=Validator_SAX_Remark) API
	// --

	public void setContentHandler(ContentHandler contentHandler) {
		// externalCache substitutes ContentTermination for a null handler.
		externalCache.setContentHandler(contentHandler);
	}

	// --
	// -- XmlStreamSupplier API
	// --
	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		// The stream output comes from the converter inside externalCache.
		externalCache.setXmlStreamHandler(streamHandler);
	}

	// --
	// -- XmlRemarkFilter API
	// --
	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
		// Until this is called, the schema supplier gets no remark handler from this object.
		// Afterwards its remarks go into externalCache and take the same path as validation
		// remarks.
		externalCache.setXmlRemarkHandler(remarkHandler);
		schemaSupplier.setXmlRemarkHandler(externalCache);
	}

	// --
	// -- EntityResolver(EntityConsumer) API (just forwards to
	// LocationHintSupplier)
	// --

	/**
	 * Part of the EntityConsumer API. Passes the resolver on to the
	 * location-hint supplier and the schema supplier.
	 */
	public void setEntityResolver(EntityResolver resolver) {
		// Hints and schema documents are resolved by the same resolver.
		locationHintSupplier.setEntityResolver(resolver);
		schemaSupplier.setEntityResolver(resolver);
	}
	
	public void fatalError(XmlContext ct, Locator locator, Exception exception, String tag) throws SAXException{
		// Remarks received here are handed to externalCache, which passes them into its converter.
		// The same holds for all five severities.
		externalCache.fatalError(ct, locator, exception, tag);
	}
	public void error(XmlContext ct, Locator locator, Exception exception, String tag) throws SAXException {
		externalCache.error(ct, locator, exception, tag);
	}
	public void warning(XmlContext ct, Locator locator, Exception exception, String tag)throws SAXException {
		externalCache.warning(ct, locator, exception, tag);
	}
	public void info(XmlContext ct, Locator locator, Exception exception, String tag)throws SAXException{
		externalCache.info(ct, locator, exception, tag);
	}
	public void remark(XmlContext ct, Locator locator, Exception exception, String tag)throws SAXException{
		externalCache.remark(ct, locator, exception, tag);
	}
	
	// --
	// -- Internal implementation, helper methods etc
	// --

	private void connectHandlers() {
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
		// externalCache(SchemaModelConsumer) SchemaModelProvider ->Some
		// object
		// SchemaModelTracer SchemaModelProvider -> DefaultSchemaCache
		if (schemaModelTracer != null) {
			// When a tracer is present, it sits on both the path that writes schema models into
			// the cache and the path that reads them.
			schemaSupplier.setSchemaModelHandler(schemaModelTracer);
			schemaModelTracer.setSchemaModelHandler(schemaCache);

			schemaSupplier
					.setSchemaModelProvider(schemaModelTracer);
			schemaModelTracer
					.setSchemaModelProvider(schemaCache);

			externalCache.setSchemaModelProvider(schemaModelTracer);
		} else {
			// Without a tracer, the supplier writes to schemaCache and externalCache reads from
			// the same cache, so schemas loaded from hints are the ones used downstream.
			schemaSupplier.setSchemaModelHandler(schemaCache);
			schemaSupplier
					.setSchemaModelProvider(schemaCache);

			externalCache.setSchemaModelProvider(schemaCache);
		}

	}

	/**
	 * Only the schema supplier receives the property provider.
	 */
	public void setPropertyProvider(PropertyProvider propertyProvider) {
		schemaSupplier.setPropertyProvider(propertyProvider);
	}

	// --
	// -- Internal Data-Sets
	// --
	private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();

	private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();

	private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();

	/**
	 * This field holds the embedded Validator_SAX_Remark_ExternalCache, which receives every
	 * content event after the hint supplier. Schemas are kept in schemaCache, not here.
	 */
	private final Validator_SAX_Remark_ExternalCache externalCache = new Validator_SAX_Remark_ExternalCache();

	private final LocationHintTracer locationHintTracer = null;

	private final SchemaModelTracer schemaModelTracer = null;
}
