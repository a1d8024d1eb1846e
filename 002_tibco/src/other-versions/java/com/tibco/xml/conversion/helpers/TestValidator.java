/*
 * Builds an XML validation pipeline and serves as its SAX entry point. SAX events received here go
 * to a SAX-to-stream converter. Its XML stream runs through an optional stream enhancer and an
 * optional validation kernel. Its content-handler side feeds a location-hint supplier, which
 * passes hints to a schema supplier backed by a schema cache. Each constructor stores its flags
 * and cache, then calls wireHandlers, so the flags set at construction fix the chain. A
 * ValidationControl collects remarks from the stages, and callers attach the final consumer with
 * setXmlStreamHandler after construction.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.content.helpers.ContentTracer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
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
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Test class that is used by test methods to set up the whole validation
 * pipeline.
 * 
 */
public class TestValidator implements PropertyConsumer, XmlRemarkSupplier,
		ContentHandler, EntityResolver {
	/**
	 * @param kernelEnabled
	 *            True if kernel should be on, or false if it is to be turned
	 *            off.
	 */
	public TestValidator(boolean kernelEnabled) {
		// Delegates with a null cache, so a new DefaultSchemaCache is made, and enhancerEnabled
		// keeps its default of true. For example, new TestValidator(false) gives the stream chain
		// saxContent -> streamEnhancer with no kernel.
		this(null, kernelEnabled);
	}

	/**
	 * @param smCache
	 *            SchemaModel Cache.
	 * @param kernelEnabled
	 *            True if kernel should be on, or false if it is to be turned
	 *            off.
	 */
	public TestValidator(DefaultSchemaCache smCache, boolean kernelEnabled) {
		this.kernelEnabled = kernelEnabled;
		schemaCache = smCache;
		// The cache must be in place before wireHandlers runs, because wiring passes it to the
		// schema supplier and the enhancer as handler and provider.
		if (schemaCache == null) {
			schemaCache = new DefaultSchemaCache();
		}
		// Field initializers have already run by this point, so every pipeline component exists.
		// This two-argument form leaves enhancerEnabled at true.
		wireHandlers();
	}

	/**
	 * Full parameter constructor.
	 * 
	 * @param smCache
	 *            SchemaModel Cache.
	 * @param kernelEnabled
	 *            True if kernel should be on, or false if it is to be turned
	 *            off.
	 * @param enhancerEnabled
	 *            True if the enhancer is to be turned on for schema.
	 */
	public TestValidator(DefaultSchemaCache smCache, boolean kernelEnabled,
			boolean enhancerEnabled) {
		this.kernelEnabled = kernelEnabled;
		this.enhancerEnabled = enhancerEnabled;
		schemaCache = smCache;
		if (schemaCache == null) {
			schemaCache = new DefaultSchemaCache();
		}
		wireHandlers();
	}

	public void setDocumentLocator(Locator locator) {
		saxContent.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		saxContent.startDocument();
	}

	public void endDocument() throws SAXException {
		saxContent.endDocument();
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		saxContent.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		saxContent.endPrefixMapping(prefix);
	}

	public void startElement(String namespaceURI, String localName,
			String qualifiedName, Attributes attributes) throws SAXException {
		saxContent.startElement(namespaceURI, localName, qualifiedName,
				attributes);
	}

	public void endElement(String namespaceURI, String localName,
			String qualifiedName) throws SAXException {
		saxContent.endElement(namespaceURI, localName, qualifiedName);
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length == 0) {
			return; // zero length text is not passed on
		}
		saxContent.characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (length == 0) {
			return; // don't allow zero length whitespace
		}
		saxContent.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		saxContent.processingInstruction(target, data);
	}

	public void skippedEntity(String entityName) throws SAXException {
		saxContent.skippedEntity(entityName);
	}

	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Entity lookups are answered by the location-hint supplier, not by the schema cache.
		return locationHintSupplier.resolveEntity(publicId, systemId);
	}

	public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
		// The external handler is given only to validationControl, and wireHandlers makes each
		// stage report its remarks to validationControl.
		validationControl.setXmlRemarkHandler(xmlRemarkHandler);
	}

	/**
	 * Do all the wiring of the handlers.
	 */
	private void wireHandlers() {
		/*
		 * Connect the validation control to everything special and also connect
		 * the error handling.
		 */
		saxContent.addDocumentBoundaryHandler(validationControl);
		saxContent.setXmlRemarkHandler(validationControl);
		if (enhancerEnabled) {
			// The enhancer and kernel report remarks only when enabled, which matches whether they
			// are linked into the stream below.
			streamEnhancer.setXmlRemarkHandler(validationControl);
		}
		schemaSupplier.setXmlRemarkHandler(validationControl);
		if (kernelEnabled) {
			validationKernel.setXmlRemarkHandler(validationControl);
		}
		/*
		 * Hook up the ContentHandler tracer, if any.
		 */
		if (contentTracer != null) {
			saxContent.setContentHandler(contentTracer);
			contentTracer.setContentHandler(locationHintSupplier);
		} else {
			// With no content tracer, the converter's content-handler output goes straight to the
			// location-hint supplier.
			saxContent.setContentHandler(locationHintSupplier);
		}
		/*
		 * Hookup top end of stream.
		 */
		if (leadingStreamTracer != null) {
			saxContent.setXmlStreamHandler(leadingStreamTracer);
			if (enhancerEnabled) {
				leadingStreamTracer.setXmlStreamHandler(streamEnhancer);
			}
		} else if (enhancerEnabled) {
			saxContent.setXmlStreamHandler(streamEnhancer);
		}
		// hook up penultimate stream
		if (trailingStreamTracer != null) {
			if (enhancerEnabled) {
				streamEnhancer.setXmlStreamHandler(trailingStreamTracer);
			} else {
				saxContent.setXmlStreamHandler(trailingStreamTracer);
			}
			if (kernelEnabled) {
				trailingStreamTracer.setXmlStreamHandler(validationKernel);
			}
		} else if (kernelEnabled) {
			// With no trailing tracer, an enabled kernel is linked after the enhancer if it is on,
			// or else directly after the converter. If both are off, nothing is linked here, and
			// setXmlStreamHandler attaches the consumer to the converter.
			if (enhancerEnabled) {
				streamEnhancer.setXmlStreamHandler(validationKernel);
			} else {
				saxContent.setXmlStreamHandler(validationKernel);
			}
		}
		// hook up location hint handler
		if (locationHintTracer != null) {
			locationHintSupplier.addLocationHintHandler(locationHintTracer);
		}
		// The schema supplier is always registered as a location-hint handler, so hints from the
		// SAX content reach it.
		locationHintSupplier.addLocationHintHandler(schemaSupplier);
		// hook up schemamodel handler and provider
		if (schemaModelTracer != null) {
			schemaSupplier.setSchemaModelHandler(schemaModelTracer);
			schemaModelTracer.setSchemaModelHandler(schemaCache);
			schemaSupplier.setSchemaModelProvider(schemaModelTracer);
			schemaModelTracer.setSchemaModelProvider(schemaCache);
			if (enhancerEnabled) {
				streamEnhancer.setSchemaModelProvider(schemaModelTracer);
			}
		} else {
			// The schema supplier hands schema models to the same cache it looks them up in, and
			// the enhancer reads from that cache too. getSmProvider exposes this same cache.
			schemaSupplier.setSchemaModelHandler(schemaCache);
			schemaSupplier.setSchemaModelProvider(schemaCache);
			if (enhancerEnabled) {
				streamEnhancer.setSchemaModelProvider(schemaCache);
			}
		}
	}

	public void setPropertyProvider(PropertyProvider propertyProvider) {
		// Properties are passed only to the schema supplier.
		schemaSupplier.setPropertyProvider(propertyProvider);
	}

	public SchemaModelProvider getSmProvider() {
		return schemaCache;
	}

	public void setXmlStreamHandler(XmlStreamHandler sh) {
		// The consumer is attached to the last enabled stage: the kernel, otherwise the enhancer,
		// otherwise the converter itself. This must be called after construction, because wiring
		// happens in the constructor.
		if (kernelEnabled) {
			validationKernel.setXmlStreamHandler(sh);
		} else if (enhancerEnabled) {
			streamEnhancer.setXmlStreamHandler(sh);
		} else {
			saxContent.setXmlStreamHandler(sh);
		}
	}

	/**
	 * Components are created by field initializers, which run before any constructor body, so they
	 * already exist when wireHandlers runs.
	 */
	private final SAXContent2XmlStream saxContent = new SAXContent2XmlStream();

	private final XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
	private final ValidationControl validationControl = new ValidationControl();
	private final ValidationKernel validationKernel = new ValidationKernel();
	private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
	private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
	/**
	 * Assigned in every constructor and not null after construction.
	 */
	private DefaultSchemaCache schemaCache = null;

	private final ContentTracer contentTracer = null;
	private final LocationHintTracer locationHintTracer = null;
	private final SchemaModelTracer schemaModelTracer = null;
	private final XmlStreamTracer leadingStreamTracer = null;
	private final XmlStreamTracer trailingStreamTracer = null;
	/**
	 * These defaults hold wherever a constructor does not assign the flag. Only the three-argument
	 * constructor sets enhancerEnabled.
	 */
	private boolean kernelEnabled = true;
	private boolean enhancerEnabled = true;
}
