/*
 * Builds a self-contained SAX validator by putting a location-hint supplier, a schema supplier and
 * a schema cache in front of a Validator_SAX_Remark_ExternalCache. Each incoming SAX event goes
 * first to the hint supplier and then to the wrapped validator. The hint supplier passes the hints
 * it finds to the schema supplier, which stores schemas in the cache the wrapped validator reads
 * from. The wiring is done once in the constructor. Content, stream and remark handlers, the
 * entity resolver and properties arrive later through setters that delegate to the inner
 * components.
 */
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
 * An XML validator that implements {@link XmlRemarkFilter}.
 * Cached schemata are internal.
 * <p>This provides a SAX-based API for validating input XML but also provides optional tracing of
 * location hints and/or schema model events.</p>
 */
public class Validator_SAX_Remark_InternalCache 
    implements
        ContentSupplier,
        EntityConsumer,
        PropertyConsumer,
        XmlRemarkFilter,
        XmlStreamSupplier,
        ContentHandler,
        EntityResolver
{

    public Validator_SAX_Remark_InternalCache() {
        // Java runs field initializers before the constructor body, including those declared at
        // the bottom of the class. Every component therefore exists when connectPipeline wires
        // them.
        connectPipeline();
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(final Locator locator) {
        // The same locator object is given to the hint supplier and the wrapped validator.
        locationHintSupplier.setDocumentLocator(locator);
        externalCache.setDocumentLocator(locator);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Every content callback uses this order: the hint supplier first, then the wrapped
        // validator. Both sinks therefore see the same event sequence.
        locationHintSupplier.startDocument();
        externalCache.startDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        locationHintSupplier.endDocument();
        externalCache.endDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(final String prefix, final String uri)
            throws SAXException
    {
        locationHintSupplier.startPrefixMapping(prefix, uri);
        externalCache.startPrefixMapping(prefix, uri);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(final String prefix) throws SAXException {
        locationHintSupplier.endPrefixMapping(prefix);
        externalCache.endPrefixMapping(prefix);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(final String namespaceUri, final String localName, final String qName,
            final Attributes attributes) throws SAXException
    {
        locationHintSupplier.startElement(namespaceUri, localName, qName, attributes);
        externalCache.startElement(namespaceUri, localName, qName, attributes);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(final String namespaceUri, final String localName, final String qName)
            throws SAXException
    {
        locationHintSupplier.endElement(namespaceUri, localName, qName);
        externalCache.endElement(namespaceUri, localName, qName);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(final char[] chars, final int offset, final int count)
            throws SAXException
    {
        // Zero-length runs are dropped before either sink; the wrapped validator would filter them
        // again anyway.
        if (count != 0) {
            // A non-empty run goes to the hint supplier, then to the wrapped validator, with
            // identical arguments.
            locationHintSupplier.characters(chars, offset, count);
            externalCache.characters(chars, offset, count);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(final char[] chars, final int offset, final int count)
            throws SAXException
    {
        if (count != 0) {
            locationHintSupplier.ignorableWhitespace(chars, offset, count);
            externalCache.ignorableWhitespace(chars, offset, count);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(final String target, final String data) throws SAXException {
        // A tibco-char instruction is replaced by one character parsed from its hexadecimal data,
        // so "41" gives 65. Non-hex data makes parseInt throw NumberFormatException.
        if ("tibco-char".equals(target)) { //$NON-NLS-1$
            // The character is routed through this class's characters method, so the hint supplier
            // sees it too. The wrapped validator receives plain text, never the instruction
            // itself, so its own tibco-char branch is not reached from here.
            characters(new char[] { (char) (Integer.parseInt(data, 16)) }, 0, 1);
        } else {
            // Instructions with any other target go to both sinks unchanged.
            locationHintSupplier.processingInstruction(target, data);
            externalCache.processingInstruction(target, data);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(final String name) throws SAXException {
        // Skipped entities go to both sinks in the usual order: the hint supplier first.
        locationHintSupplier.skippedEntity(name);
        externalCache.skippedEntity(name);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(final String publicId, final String systemId)
            throws IOException, SAXException
    {
        // Entity resolution is answered by the hint supplier, which holds the resolver passed to
        // setEntityResolver.
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }

    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(final ContentHandler handler) {
        // The downstream handler lives in the wrapped validator, which replaces null with
        // ContentTermination.
        externalCache.setContentHandler(handler);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // The wrapped validator's converter sends its XML stream output to this handler.
        externalCache.setXmlStreamHandler(handler);
    }
  
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
        // The caller's handler is set on the wrapped validator, and the schema supplier reports
        // into the wrapped validator as a remark filter. Schema-loading remarks therefore enter
        // the same converter as validation remarks. Until this method runs, the schema supplier
        // has no remark handler set by this class.
        externalCache.setXmlRemarkHandler(handler);
        schemaSupplier.setXmlRemarkHandler(externalCache); // Only associate this, not with location hint handler
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(final EntityResolver resolver) {
        // One resolver serves both components that resolve entities here: the hint supplier and
        // the schema supplier.
        locationHintSupplier.setEntityResolver(resolver);
        schemaSupplier.setEntityResolver(resolver);
    }
    

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        // Remarks from outside go to the wrapped validator, which passes them into its converter.
        externalCache.fatalError(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void error(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        externalCache.error(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void warning(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        externalCache.warning(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void info(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        externalCache.info(context, locator, cause, message);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext context, Locator locator, Exception cause, String message) throws SAXException {
        externalCache.remark(context, locator, cause, message);
    }
    
    /**
     * This wires the fixed links between the components; it is called once, from the constructor.
     */
    private void connectPipeline() {
        
        // When present, the hint tracer is registered before the schema supplier.
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // The schema supplier is registered as a hint handler in both branches; this is the link
        // that carries hints found in documents to schema loading.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
              
        // With a schema tracer, every link to the cache passes through it. Schemas written by the
        // supplier go through the tracer to the cache. Lookups by the supplier and by the wrapped
        // validator also go through the tracer to the cache.
        if (schemaModelTracer != null) {
            schemaSupplier.setSchemaModelHandler(schemaModelTracer);
            schemaModelTracer.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelTracer);
            schemaModelTracer.setSchemaModelProvider(schemaCache);
            externalCache.setSchemaModelProvider(schemaModelTracer);
        } else {
            // Without a tracer, the supplier writes to and reads from the cache directly, and the
            // wrapped validator reads the same cache. A schema stored from hints is therefore
            // visible to validation.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            // The wrapped validator gets the cache only as a SchemaModelProvider; this wiring
            // gives it no handler for writing schemas.
            externalCache.setSchemaModelProvider(schemaCache);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.property.PropertyConsumer#setPropertyProvider(com.tibco.xml.channel.property.PropertyProvider)
     */
    public void setPropertyProvider(final PropertyProvider provider) {
        // Properties are consumed only by the schema supplier.
        schemaSupplier.setPropertyProvider(provider);
    }

    // @formatter:off
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    /**
     * This receives hints from the hint supplier and stores the schemas it gets into schemaCache.
     */
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * Each validator owns its own cache, so schemas are not shared between instances through this
     * field.
     */
    private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();
    /**
     * The wrapped validator does the validating and forwards content; it is fed after the hint
     * supplier on every event.
     */
    private final Validator_SAX_Remark_ExternalCache externalCache = new Validator_SAX_Remark_ExternalCache();

    // Optional tracers, spliced into the pipeline only when set (all unset here)
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelTracer schemaModelTracer = null;
    // @formatter:on
}
