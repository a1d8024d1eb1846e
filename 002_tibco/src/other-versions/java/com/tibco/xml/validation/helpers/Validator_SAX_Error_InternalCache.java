/*
 * Assembles a complete SAX validator that reports problems through a SAX ErrorHandler. Each SAX
 * event goes first to a SAX-to-stream converter and then to a pluggable downstream ContentHandler.
 * The converter sends content to a location-hint supplier and sends stream events through an
 * enhancer into the validation kernel. Hints reach a schema supplier that stores schemas in a
 * private cache, which the enhancer reads. Remarks from the converter, enhancer, schema supplier
 * and kernel all meet in one ValidationControl, which hands them to an XmlRemarkToError adapter
 * bound to the caller's ErrorHandler.
 */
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
 * An XML validator that implements {@link com.tibco.xml.channel.error.ErrorSupplier} for adapting error events to SAX.
 * Cached schemata are internal.
 * <p>This provides a SAX-based API for validating input XML.</p>
 */
public class Validator_SAX_Error_InternalCache
    implements
        ContentSupplier,
        EntityConsumer,
        ErrorSupplier,
        PropertyConsumer,
        ContentHandler,
        EntityResolver
{

    public Validator_SAX_Error_InternalCache() {
        // Field initializers, including those at the bottom of the class, run before this
        // constructor body, so connectPipeline finds every component already created.
        connectPipeline();
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(final Locator locator) {
        // The converter comes first, then the downstream handler; every content callback in this
        // class keeps this order.
        contentStream.setDocumentLocator(locator);
        contentHandler.setDocumentLocator(locator);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // There is no boundary multicaster here; instead, connectPipeline registers the control as
        // a document boundary handler on the converter.
        contentStream.startDocument();
        contentHandler.startDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        contentStream.endDocument();
        contentHandler.endDocument();
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(final String prefix, final String uri)
            throws SAXException
    {
        contentStream.startPrefixMapping(prefix, uri);
        contentHandler.startPrefixMapping(prefix, uri);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(final String prefix) throws SAXException {
        contentStream.endPrefixMapping(prefix);
        contentHandler.endPrefixMapping(prefix);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(final String namespaceUri, final String localName, final String qName,
            final Attributes attributes) throws SAXException
    {
        contentStream.startElement(namespaceUri, localName, qName, attributes);
        contentHandler.startElement(namespaceUri, localName, qName, attributes);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(final String namespaceUri, final String localName, final String qName)
            throws SAXException
    {
        contentStream.endElement(namespaceUri, localName, qName);
        contentHandler.endElement(namespaceUri, localName, qName);
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(final char[] chars, final int offset, final int count)
            throws SAXException
    {
        // Zero-length runs reach neither the converter nor the downstream handler.
        if (count != 0) {
            contentStream.characters(chars, offset, count);
            contentHandler.characters(chars, offset, count);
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
            contentStream.ignorableWhitespace(chars, offset, count);
            contentHandler.ignorableWhitespace(chars, offset, count);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(final String target, final String data) throws SAXException {
        // A tibco-char instruction becomes one character, and the instruction itself is dropped.
        // Hex data such as "20ac" parses to 8364 and is sent through characters, so it reaches
        // both sinks as text. Non-hex data makes parseInt throw NumberFormatException.
        if ("tibco-char".equals(target)) { //$NON-NLS-1$
            characters(new char[] { (char) (Integer.parseInt(data, 16)) }, 0, 1);
        } else {
            // Instructions with any other target go to the converter and then the downstream
            // handler unchanged.
            contentStream.processingInstruction(target, data);
            contentHandler.processingInstruction(target, data);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(final String name) throws SAXException {
        contentStream.skippedEntity(name);
        contentHandler.skippedEntity(name);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(final String publicId, final String systemId)
            throws IOException, SAXException
    {
        // Resolution uses the hint supplier, which holds the resolver passed to setEntityResolver.
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(final ContentHandler handler) {
        // Null becomes the ContentTermination instance, so contentHandler is never null when the
        // callbacks use it.
        if (handler != null) {
            contentHandler = handler;
        } else {
            contentHandler = ContentTermination.getInstance();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.error.ErrorSupplier#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(final ErrorHandler handler) {
        // The ErrorHandler is attached to the adapter at the end of the remark chain, not to any
        // validating component, so every remark the control forwards reaches it.
        remarkToError.setErrorHandler(handler);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(final EntityResolver resolver) {
        // The same resolver goes to both the hint supplier and the schema supplier.
        locationHintSupplier.setEntityResolver(resolver);
        schemaSupplier.setEntityResolver(resolver);
    }
    
    /**
     * This links every component once, from the constructor; setters later change only the outer
     * ends.
     */
    private void connectPipeline() {
        
        // All remark sources report to the single control, so conversion, schema-loading and
        // validation remarks share one channel.
        contentStream.setXmlRemarkHandler(control);
        xmlStreamEnhancer.setXmlRemarkHandler(control);
        schemaSupplier.setXmlRemarkHandler(control);
        kernel.setXmlRemarkHandler(control);
        errorToRemark.setXmlRemarkHandler(control);
        // The control also listens for document boundaries raised by the converter.
        contentStream.addDocumentBoundaryHandler(control);
        // The control's output goes to the remark-to-error adapter, which is the only link to the
        // handler set by setErrorHandler.
        control.setXmlRemarkHandler(remarkToError);

        // The converter's content output goes to the hint supplier, passing through the content
        // tracer when one is set.
        if (contentTracer != null) {
            contentStream.setContentHandler(contentTracer);
            contentTracer.setContentHandler(locationHintSupplier);
        } else {
            contentStream.setContentHandler(locationHintSupplier);
        }

        // The converter's XML stream output enters the enhancer, optionally through an input
        // tracer.
        if (inputStreamTracer != null) {
            contentStream.setXmlStreamHandler(inputStreamTracer);
            inputStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
        } else {
            contentStream.setXmlStreamHandler(xmlStreamEnhancer);
        }
        
        // Enhancer output goes into the kernel, optionally through an output tracer.
        if (outputStreamTracer != null) {
            xmlStreamEnhancer.setXmlStreamHandler(outputStreamTracer);
            outputStreamTracer.setXmlStreamHandler(kernel);
        } else {
            xmlStreamEnhancer.setXmlStreamHandler(kernel);
        }
        
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // The schema supplier is registered as a hint handler in both cases, after the optional
        // hint tracer.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        
        // With a schema tracer, every write to and read from the cache passes through it,
        // including the enhancer's lookups.
        if (schemaModelTracer != null) {
            schemaSupplier.setSchemaModelHandler(schemaModelTracer);
            schemaModelTracer.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelTracer);
            schemaModelTracer.setSchemaModelProvider(schemaCache);
            xmlStreamEnhancer.setSchemaModelProvider(schemaModelTracer);
        } else {
            // With direct wiring, the supplier writes to and reads from the cache, and the
            // enhancer reads the same cache. Schemas stored from hints are therefore visible to
            // validation.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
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
    private final SAXContent2XmlStream contentStream = new SAXContent2XmlStream();
    private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer(); 
    /**
     * The control is the meeting point for remarks from every stage and the source for the
     * remark-to-error adapter.
     */
    private final ValidationControl control = new ValidationControl();
    private final ValidationKernel kernel = new ValidationKernel();
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * This cache is private to each instance, so schemas are not shared between validators through
     * this field.
     */
    private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();
    /**
     * The adapter holds the caller's ErrorHandler; it is fed only by the control.
     */
    private final XmlRemarkToError remarkToError = new XmlRemarkToError();
    private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();
    /**
     * The field starts as the terminator, so callbacks made before setContentHandler still have a
     * receiver.
     */
    private ContentHandler contentHandler = ContentTermination.getInstance();

    // Optional tracers, spliced into the pipeline only when set (all unset here)
    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelTracer schemaModelTracer = null;
    private final XmlStreamTracer inputStreamTracer = null;
    private final XmlStreamTracer outputStreamTracer = null;
    
    // @formatter:on
}
