/*
 * Validates XML that arrives as SAX events by forwarding each ContentHandler callback to a
 * SAXContent2XmlStream. That converter sends its content events to a SAXLocationHintSupplier, and
 * its XML stream through an optional XmlStreamEnhancer and an optional ValidationKernel. Location
 * hints reach the DefaultSchemaSupplier, which stores and reads schema models through the shared
 * DefaultSchemaCache; the enhancer reads that cache too. Every wired stage reports remarks to one
 * ValidationControl. The constructors build the chain once, and setXmlStreamHandler then attaches
 * the final consumer after the last enabled stage.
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

public class TestValidator
    implements PropertyConsumer
             , XmlRemarkSupplier
             , ContentHandler
             , EntityResolver {

    private final SAXContent2XmlStream saxContent = new SAXContent2XmlStream();
    private final XmlStreamEnhancer streamEnhancer = new XmlStreamEnhancer();
    private final ValidationControl validationControl = new ValidationControl();
    private final ValidationKernel validationKernel = new ValidationKernel();
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * Never null after construction, because the constructors replace a null argument with a new
     * cache.
     */
    private DefaultSchemaCache schemaCache = null;

    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelTracer schemaModelTracer = null;
    private final XmlStreamTracer preStreamTracer = null;
    private final XmlStreamTracer postStreamTracer = null;
    
    /**
     * Both flags are read by wirePipeline and setXmlStreamHandler. They are fixed at construction,
     * since nothing rewires the chain later. The two-argument constructor leaves useEnhancer at
     * true.
     */
    private boolean useKernel = true;
    private boolean useEnhancer = true;

    /**
     * Uses a fresh schema cache, so no loaded schemas are shared with other validators.
     */
    public TestValidator(boolean preferSchemaType) {
        this(null, preferSchemaType);
    }

    /**
     * preferSchemaType decides whether the ValidationKernel takes part in the stream chain.
     */
    public TestValidator(DefaultSchemaCache schemaCache, boolean preferSchemaType) {
        this.useKernel = preferSchemaType;
        this.schemaCache = schemaCache;
        if (this.schemaCache == null) {
            this.schemaCache = new DefaultSchemaCache();
        }
        // Must run after the flags and the cache are assigned, because the wiring reads both.
        wirePipeline();
    }
    
    public TestValidator(DefaultSchemaCache schemaCache, boolean preferSchemaType, boolean useEnhancer) {
        this.useKernel = preferSchemaType;
        this.useEnhancer = useEnhancer;
        this.schemaCache = schemaCache;
        if (this.schemaCache == null) {
            this.schemaCache = new DefaultSchemaCache();
        }
        wirePipeline();
    }

    public void setDocumentLocator(Locator locator) {
        saxContent.setDocumentLocator(locator);
    }

    /**
     * The converter also reports document start and end to validationControl, which wirePipeline
     * registers as its document boundary handler.
     */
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

    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        saxContent.startElement(uri, localName, qName, atts);
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        saxContent.endElement(uri, localName, qName);
    }

    /**
     * Zero-length chunks are dropped instead of being passed on to the stream converter.
     */
    public void characters(char ch[], int start, int length)
            throws SAXException {
        if (length!=0) {saxContent.characters(ch, start, length);}
    }

    public void ignorableWhitespace(char ch[], int start, int length)
            throws SAXException {
        if (length!=0) {saxContent.ignorableWhitespace(ch, start, length);}
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        saxContent.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        saxContent.skippedEntity(name);
    }
    
    /**
     * Entity resolution goes through the location hint supplier, the same stage that receives the
     * converted content events.
     */
    public InputSource resolveEntity(String publicId, String systemId)
    throws IOException, SAXException {
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }

    /**
     * The handler is set on validationControl, so it receives the remarks that every wired stage
     * routes there.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        validationControl.setXmlRemarkHandler(remarkHandler);
    }

    /**
     * Links each stage to its downstream handler. With both flags true, the stream runs from
     * saxContent to streamEnhancer to validationKernel. With only the kernel enabled, saxContent
     * feeds the kernel directly. With neither flag, saxContent has no stream handler until
     * setXmlStreamHandler supplies one.
     */
    private void wirePipeline() {
        // Route remarks of every stage to the validation control
        saxContent.addDocumentBoundaryHandler(validationControl);
        saxContent.setXmlRemarkHandler(validationControl);
        if (useEnhancer) {
            streamEnhancer.setXmlRemarkHandler(validationControl);
        }
        schemaSupplier.setXmlRemarkHandler(validationControl);
        if (useKernel) {
            validationKernel.setXmlRemarkHandler(validationControl);
        }
        // Core logic:
        if (contentTracer != null) {
            saxContent.setContentHandler(contentTracer);
            contentTracer.setContentHandler(locationHintSupplier);
        } else {
            saxContent.setContentHandler(locationHintSupplier);
        }
        if (preStreamTracer != null) {
            saxContent.setXmlStreamHandler(preStreamTracer);
            if (useEnhancer) {
                preStreamTracer.setXmlStreamHandler(streamEnhancer);
            }
        } else if (useEnhancer) {
            saxContent.setXmlStreamHandler(streamEnhancer);
        }
        if (postStreamTracer != null) {
            if (useEnhancer) {
                streamEnhancer.setXmlStreamHandler(postStreamTracer);
            } else {
                saxContent.setXmlStreamHandler(postStreamTracer);
            }
            if (useKernel) {
                postStreamTracer.setXmlStreamHandler(validationKernel);
            }
        } else {
            if (useKernel) {
                if (useEnhancer) {
                    streamEnhancer.setXmlStreamHandler(validationKernel);
                } else {
                    saxContent.setXmlStreamHandler(validationKernel);
                }
            }
        }
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // The schema supplier learns of location hints from here. It then stores the models it
        // loads into schemaCache and also reads them back from the cache as its provider.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        if (schemaModelTracer != null) {
            schemaSupplier.setSchemaModelHandler(schemaModelTracer);
            schemaModelTracer.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelTracer);
            schemaModelTracer.setSchemaModelProvider(schemaCache);
            if (useEnhancer) {
                streamEnhancer.setSchemaModelProvider(schemaModelTracer);
            }
        } else {
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            if (useEnhancer) {
                streamEnhancer.setSchemaModelProvider(schemaCache);
            }
        }
    }

    /**
     * Properties are passed only to the schema supplier.
     */
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        schemaSupplier.setPropertyProvider(propertyProvider);

    }

    /**
     * Returns the cache that holds the schema models loaded while validating.
     */
    public SchemaModelProvider getSmProvider() {
        return schemaCache;
    }

    /**
     * Attaches the consumer to the stage that ends the chain, matching the wiring in wirePipeline:
     * the kernel if it is enabled, otherwise the enhancer, otherwise the SAX converter itself.
     */
    public void setXmlStreamHandler(XmlStreamHandler xsd) {
        if (useKernel) {
            validationKernel.setXmlStreamHandler(xsd);
        } else if (useEnhancer) {
            streamEnhancer.setXmlStreamHandler(xsd);
        } else {
            saxContent.setXmlStreamHandler(xsd);
        }
    }
}
