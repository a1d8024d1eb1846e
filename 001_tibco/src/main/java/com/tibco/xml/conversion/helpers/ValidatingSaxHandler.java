package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.content.helpers.ContentTracer;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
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
 * Adapts SAX events to the XML stream pipeline. Events enter contentToStream and flow, depending
 * on the flags, through the stream enhancer and the validation kernel to the handler set by
 * setStreamHandler. Every linked component reports remarks to validationControl.
 */
public class ValidatingSaxHandler
    implements ContentHandler, XmlRemarkSupplier, PropertyConsumer, EntityResolver, EntityConsumer
{
    // message source
    private final SAXContent2XmlStream contentToStream = new SAXContent2XmlStream();

    // centralized XML remark handling.
    private final ValidationControl validationControl = new ValidationControl();

    // core components.
    private final XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
    private final ValidationKernel validationKernel = new ValidationKernel();
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    private DefaultSchemaCache schemaCache = null;

    // optional tracers to 'debug' the message stream.
    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;
    private final com.tibco.xml.schema.channel.model.SchemaModelChannel schemaModelFilter = null;

    // optional tracers inserted into the stream sequence.
    private final XmlStreamTracer streamTracer = null;
    private final XmlStreamTracer secondaryStreamTracer = null;

    // whether the validation kernel and the stream enhancer are linked into the chain.
    private boolean useKernel = true;
    private boolean useEnhancer = true;

    /**
     * Uses a new schema cache and keeps the stream enhancer linked.
     */
    public ValidatingSaxHandler(boolean useKernel)
    {
        this((DefaultSchemaCache)null, useKernel);
    }

    /**
     * Constructor for a schemaCache with preset validation components settings
     *
     * @param schemaCache the cache to use, or null for a new one
     * @param useKernel whether to link the validation kernel
     */
    public ValidatingSaxHandler(com.tibco.xml.validation.kernel.DefaultSchemaCache schemaCache, boolean useKernel)
    {
        // The flags must be set before wireComponents runs, because the wiring reads them.
        // Changing them later does not rewire the chain.
        this.useKernel = useKernel;
        // A null cache is replaced by a fresh one, so schemaCache is never null after
        // construction.
        this.schemaCache = schemaCache; // null ok
        if (this.schemaCache==null) {
            this.schemaCache = new DefaultSchemaCache();
        }
        wireComponents();
    }

    /**
     * Constructor for a schemaCache with bindable validation components
     *
     * @param schemaCache the cache to use, or null for a new one
     * @param useKernel whether to link the validation kernel
     * @param useEnhancer whether to link the stream enhancer
     */
    public ValidatingSaxHandler(com.tibco.xml.validation.kernel.DefaultSchemaCache schemaCache, boolean useKernel
            , boolean useEnhancer)
    {
        // Same ordering rule as the other constructor: set the flags first, then wire.
        this.useKernel = useKernel;
        this.useEnhancer = useEnhancer;
        this.schemaCache = schemaCache; // null ok
        if (this.schemaCache==null) {
            this.schemaCache = new DefaultSchemaCache();
        }
        wireComponents();
    }

    /*
     * Wire together the pipeline
     */
    private void wireComponents()
    {
        // Besides remarks, validationControl also receives document start and end from
        // contentToStream.
        contentToStream.addDocumentBoundaryHandler(validationControl);

        // Each linked component sends remarks to validationControl, which passes them to the
        // handler given in setXmlRemarkHandler. Components left out of the chain get no remark
        // handler.
        contentToStream.setXmlRemarkHandler(validationControl);
        if (useEnhancer) {
            streamEnhancer.setXmlRemarkHandler(validationControl);
        }
        schemaSupplier.setXmlRemarkHandler(validationControl);
        if (useKernel) {
            validationKernel.setXmlRemarkHandler(validationControl);
        }

        //--- content is passed to the location hint supplier, optionally through the tracer.
        if (contentTracer != null) {
            contentToStream.setContentHandler(contentTracer);
            contentTracer.setContentHandler(locationHintSupplier);
        }
        else {
            // Content events go to locationHintSupplier, which passes location hints to the schema
            // supplier registered below.
            contentToStream.setContentHandler(locationHintSupplier);
        }

        //--- write the obligatory events ---------------------------------------
        if (streamTracer!=null) {
            contentToStream.setXmlStreamHandler(streamTracer);
            if (useEnhancer) {
                streamTracer.setXmlStreamHandler(streamEnhancer);
            }
        }
        else {
            // Without the enhancer, contentToStream gets its stream handler later, either from the
            // kernel wiring or from setStreamHandler.
            if (useEnhancer) {
                contentToStream.setXmlStreamHandler(streamEnhancer);
            }
        }

        // point either the enhancer, body, or tracer to the kernel.
        if (secondaryStreamTracer!=null) {
            if (useEnhancer) {
                streamEnhancer.setXmlStreamHandler(secondaryStreamTracer);
            }
            else {
                contentToStream.setXmlStreamHandler(secondaryStreamTracer);
            }
            if (useKernel) {
                secondaryStreamTracer.setXmlStreamHandler(validationKernel);
            }
        }
        else if (useKernel) {
            // The kernel follows the enhancer when it is linked, and otherwise follows
            // contentToStream directly. With both flags true the chain is contentToStream,
            // enhancer, kernel, then the handler from setStreamHandler.
            if (useEnhancer) {
                streamEnhancer.setXmlStreamHandler(validationKernel);
            }
            else {
                contentToStream.setXmlStreamHandler(validationKernel);
            }
        }

        //--- register location hint listeners ---
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // The schema supplier learns schema locations from the hints found in the content.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);

        // insert the schema model filter, if any, between the supplier and the cache
        if (schemaModelFilter != null) {
            schemaSupplier.setSchemaModelHandler(schemaModelFilter);
            schemaModelFilter.setSchemaModelHandler(schemaCache);

            schemaSupplier.setSchemaModelProvider(schemaModelFilter);
            schemaModelFilter.setSchemaModelProvider(schemaCache);

            if (useEnhancer) {
                streamEnhancer.setSchemaModelProvider(schemaModelFilter);
            }
        }
        else {
            // Models from the supplier are stored in the cache. The supplier and the enhancer read
            // models back from that same cache.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);

            if (useEnhancer) {
                streamEnhancer.setSchemaModelProvider(schemaCache);
            }
        }
    }

    /**
     * @param propertyProvider
     */
    public void setPropertyProvider(PropertyProvider propertyProvider)
    {
        // Properties go only to the schema supplier.
        schemaSupplier.setPropertyProvider(propertyProvider);
    }

    public SchemaModelProvider getSchemaModelProvider()
    {
        // This is the cache given to the constructor, or the one created there.
        return schemaCache;
    }

    /**
     * @param xmlStreamHandler
     */
    public void setStreamHandler(XmlStreamHandler xmlStreamHandler)
    {
        // Attaches the handler to the last linked component: the kernel if linked, else the
        // enhancer, else contentToStream. A later call replaces the earlier handler.
        if (useKernel) {
            validationKernel.setXmlStreamHandler(xmlStreamHandler);
        } else {
            if (useEnhancer) {
                streamEnhancer.setXmlStreamHandler(xmlStreamHandler);
            } else {
                contentToStream.setXmlStreamHandler(xmlStreamHandler);
            }
        }
    }

    /**
     * @param xmlRemarkHandler
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler)
    {
        // This handler receives remarks from every linked component through validationControl.
        validationControl.setXmlRemarkHandler(xmlRemarkHandler);
    }

    /**
     * @param entityResolver
     */
    public void setEntityResolver(EntityResolver entityResolver)
    {
        // resolveEntity delegates to the same supplier, so it uses this resolver.
        locationHintSupplier.setEntityResolver(entityResolver);
    }

    /*
     * ----------------------------------------------------------------------
     *
     * SAX and API delegation
     *
     */

    public void setDocumentLocator(Locator locator)
    {
        contentToStream.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
        contentToStream.startDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
        contentToStream.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String aPrefix, String aUri) throws SAXException
    {
        contentToStream.startPrefixMapping(aPrefix, aUri);

    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String aPrefix) throws SAXException
    {
        contentToStream.endPrefixMapping(aPrefix);

    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String aQName, Attributes attrs)
        throws SAXException
    {
        contentToStream.startElement(uri, localName, aQName, attrs);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String aQName) throws SAXException
    {
        contentToStream.endElement(uri, localName, aQName);

    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] arg0, int arg1, int arg2) throws SAXException
    {
        // Zero-length chunks are dropped, so the stream never sees empty text events.
        if (arg2 != 0) {
            contentToStream.characters(arg0, arg1, arg2);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException
    {
        // Same rule as in characters: empty whitespace runs are not forwarded.
        if (arg2 != 0) {
            contentToStream.ignorableWhitespace(arg0, arg1, arg2);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String arg0, String arg1) throws SAXException
    {
        contentToStream.processingInstruction(arg0, arg1);

    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String arg0) throws SAXException
    {
        contentToStream.skippedEntity(arg0);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(String publicId, String systemId)
        throws IOException, SAXException
    {
        // Resolution goes through the resolver set by setEntityResolver.
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }

}
