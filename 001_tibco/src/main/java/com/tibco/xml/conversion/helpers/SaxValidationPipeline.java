/*
 * Builds a SAX-driven schema validation chain. SAX events arriving through the ContentHandler
 * methods go to a SAX-to-XML-stream converter. The converter's atomic content passes to a location
 * hint supplier, and its stream events flow, depending on two flags, through a stream enhancer and
 * then a validation kernel. Location hints go to a schema supplier, which stores schema models in
 * a schema cache that also serves the enhancer and is exposed to callers. Every stage reports
 * remarks to one validation control, and the caller's remark handler is given to that control. All
 * wiring happens once in the constructors, so callers then attach the final consumer with
 * setStreamHandler and feed SAX events.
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
import com.tibco.xml.schema.channel.model.SchemaModelChannel;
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

public class SaxValidationPipeline
    implements ContentHandler, XmlRemarkSupplier, PropertyConsumer, EntityResolver {

    /**
     * First stage: it receives every SAX callback, since each ContentHandler method below forwards
     * straight to it.
     */
    private final SAXContent2XmlStream contentToStream = new SAXContent2XmlStream();
    /**
     * Optional stage between conversion and validation; it is linked in only when enhancing is
     * true, and then it reads schema models from the cache.
     */
    private final XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
    /**
     * Shared remark sink: wireHandlers registers it as remark handler of the other stages and as
     * document boundary handler of the converter.
     */
    private final ValidationControl validationControl = new ValidationControl();
    /**
     * Last stage when validating is true; its output goes to whatever setStreamHandler supplies.
     */
    private final ValidationKernel validationKernel = new ValidationKernel();
    /**
     * Receives the converter's atomic content and also answers entity resolution; it passes
     * location hints to the schema supplier.
     */
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    /**
     * Gets its settings from the property provider and stores the models it loads into the schema
     * cache.
     */
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * Each constructor replaces a null value with a new cache before wiring, so after construction
     * this is never null.
     */
    private DefaultSchemaCache schemaCache = null;

    // Optional tracers; none are set.
    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelChannel schemaModelTracer = null;
    private final XmlStreamTracer preStreamTracer = null;
    private final XmlStreamTracer postStreamTracer = null;

    /**
     * Both flags default to true; the two-argument constructors assign only validating, so
     * enhancing stays true there. They must hold their final values before wireHandlers runs,
     * because the wiring reads them just once.
     */
    private boolean validating = true;
    private boolean enhancing = true;

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator
     */
    @Override
    public void setDocumentLocator(Locator locator) {
        this.contentToStream.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument
     */
    @Override
    public void startDocument() throws SAXException {
        this.contentToStream.startDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument
     */
    @Override
    public void endDocument() throws SAXException {
        this.contentToStream.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,java.lang.String)
     */
    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        this.contentToStream.startPrefixMapping(prefix, uri);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        this.contentToStream.endPrefixMapping(prefix);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {

        this.contentToStream.startElement(uri, localName, qName, atts);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        this.contentToStream.endElement(uri, localName, qName);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Zero-length chunks are dropped here so they never reach the converter;
        // ignorableWhitespace below applies the same rule.
        if (length != 0) {
            this.contentToStream.characters(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {
            this.contentToStream.ignorableWhitespace(ch, start, length);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        this.contentToStream.processingInstruction(target, data);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity
     */
    @Override
    public void skippedEntity(String name) throws SAXException {
        this.contentToStream.skippedEntity(name);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.EntityResolver#resolveEntity
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
        throws IOException,
            SAXException {

        // Delegates to the location hint supplier, the same object that receives the converter's
        // atomic content.
        return this.locationHintSupplier.resolveEntity(publicId, systemId);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler
     */
    @Override
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        // The caller's handler goes to the validation control, which wireHandlers makes the remark
        // handler of the converter and schema supplier and, when active, of the enhancer and
        // kernel.
        this.validationControl.setXmlRemarkHandler(remarkHandler);
    }

    /**
     * Connects the stages once; it reads validating, enhancing, the tracer fields and schemaCache,
     * so each must already be set. A non-null tracer is spliced in between the two stages it sits
     * between. Example with validating true, enhancing false and no tracers: converter content
     * goes to the hint supplier, converter stream goes straight to the kernel, and hints reach the
     * schema supplier, which writes to and reads from schemaCache.
     */
    private void wireHandlers() {
        // Control messages.
        this.contentToStream.addDocumentBoundaryHandler(this.validationControl);
        this.contentToStream.setXmlRemarkHandler(this.validationControl);
        if (this.enhancing) {
            this.streamEnhancer.setXmlRemarkHandler(this.validationControl);
        }
        this.schemaSupplier.setXmlRemarkHandler(this.validationControl);
        // The kernel is given the remark handler only when it is part of the chain.
        if (this.validating) {
            this.validationKernel.setXmlRemarkHandler(this.validationControl);
        }
        // Atomic Content -> XML Stream
        if (this.contentTracer != null) {
            this.contentToStream.setContentHandler(this.contentTracer);
            this.contentTracer.setContentHandler(this.locationHintSupplier);
        }
        else {
            this.contentToStream.setContentHandler(this.locationHintSupplier);
        }
        // XML Stream -> Validation
        if (this.preStreamTracer != null) {
            // A pre-stream tracer sits right after the converter, and the enhancer, if used,
            // follows it.
            this.contentToStream.setXmlStreamHandler(this.preStreamTracer);
            if (this.enhancing) {
                this.preStreamTracer.setXmlStreamHandler(this.streamEnhancer);
            }
        }
        else if (this.enhancing) {
            this.contentToStream.setXmlStreamHandler(this.streamEnhancer);
        }
        // A post-stream tracer goes after the enhancer when enhancing, otherwise after the
        // converter, and the kernel follows it when validating.
        if (this.postStreamTracer != null) {
            if (this.enhancing) {
                this.streamEnhancer.setXmlStreamHandler(this.postStreamTracer);
            }
            else {
                this.contentToStream.setXmlStreamHandler(this.postStreamTracer);
            }
            if (this.validating) {
                this.postStreamTracer.setXmlStreamHandler(this.validationKernel);
            }
        }
        else if (this.validating) {
            // Without a post-stream tracer the kernel hangs off the enhancer when enhancing,
            // otherwise off the converter; when validating is false no link is made here and
            // setStreamHandler supplies the consumer.
            if (this.enhancing) {
                this.streamEnhancer.setXmlStreamHandler(this.validationKernel);
            }
            else {
                this.contentToStream.setXmlStreamHandler(this.validationKernel);
            }
        }
        // Location hints
        if (this.locationHintTracer != null) {
            this.locationHintSupplier.addLocationHintHandler(this.locationHintTracer);
        }
        // Added after any hint tracer, so a tracer is registered with the hint supplier ahead of
        // the schema supplier.
        this.locationHintSupplier.addLocationHintHandler(this.schemaSupplier);
        // Schema Model
        if (this.schemaModelTracer != null) {
            this.schemaSupplier.setSchemaModelHandler(this.schemaModelTracer);
            this.schemaModelTracer.setSchemaModelHandler(this.schemaCache);
            this.schemaSupplier.setSchemaModelProvider(this.schemaModelTracer);
            this.schemaModelTracer.setSchemaModelProvider(this.schemaCache);
            if (this.enhancing) {
                this.streamEnhancer.setSchemaModelProvider(this.schemaModelTracer);
            }
        }
        else {
            // The schema supplier writes models to and reads them from the same cache, and the
            // enhancer reads from it as well, so schemas loaded from hints are visible to
            // enhancement.
            this.schemaSupplier.setSchemaModelHandler(this.schemaCache);
            this.schemaSupplier.setSchemaModelProvider(this.schemaCache);
            if (this.enhancing) {
                this.streamEnhancer.setSchemaModelProvider(this.schemaCache);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.property.PropertyConsumer#setPropertyProvider
     */
    @Override
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        // Only the schema supplier is given the properties.
        this.schemaSupplier.setPropertyProvider(propertyProvider);
    }

    /**
     * Returns a schema model provider.
     */
    public SchemaModelProvider getSchemaModelProvider() {
        // Never null after construction; it is the same cache the schema supplier fills.
        return this.schemaCache;
    }

    // Attaches the handler to the last active stage of the pipeline.
    public void setStreamHandler(XmlStreamHandler handler) {
        // Follows the same flag choice as the wiring: the kernel when validating, otherwise the
        // enhancer when enhancing, otherwise the converter. Example: validating false, enhancing
        // true gives SAX, then converter, then enhancer, then this handler.
        if (this.validating) {
            this.validationKernel.setXmlStreamHandler(handler);
        }
        else {
            if (this.enhancing) {
                this.streamEnhancer.setXmlStreamHandler(handler);
            }
            else {
                this.contentToStream.setXmlStreamHandler(handler);
            }
        }
    }

    /**
     * Creates a new schema validating channel.
     */
    public SaxValidationPipeline(boolean validating) {
        // Passing null makes the delegated constructor create a fresh cache; enhancing keeps its
        // default of true.
        this(null, validating);
    }

    /**
     * Creates a new schema validating channel.
     */
    public SaxValidationPipeline(DefaultSchemaCache schemaCache, boolean validating) {
        // Assigned before wireHandlers because the wiring reads it.
        this.validating = validating;

        // Schema cache
        this.schemaCache = schemaCache;
        // Replacing null here, before wiring, keeps the schema supplier and enhancer from being
        // wired to a null cache.
        if (this.schemaCache == null) {
            this.schemaCache = new DefaultSchemaCache();
        }

        // Connect the stages.
        wireHandlers();
    }

    /**
     * Creates a new schema validating channel.
     */
    public SaxValidationPipeline(
        DefaultSchemaCache schemaCache,
        boolean validating,
        boolean enhancing) {
        // Same as the two-argument constructor, but this one can also turn enhancing off, which
        // leaves the enhancer out of every link and out of remark routing.
        this.validating = validating;
        this.enhancing = enhancing;

        // Schema cache
        this.schemaCache = schemaCache;
        if (this.schemaCache == null) {
            this.schemaCache = new DefaultSchemaCache();
        }

        // Connect the stages.
        wireHandlers();
    }

}
