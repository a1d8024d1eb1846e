/*
 * Builds an XML validation pipeline that is driven by SAX events. Each SAX callback goes to a
 * SAX-to-XmlStream converter. The converter passes document content to the location-hint supplier.
 * It passes its token stream through the optional enhancer, then the optional validation kernel,
 * then to whatever handler setXmlStreamHandler attaches last. Location hints feed the schema
 * supplier, which stores models in the schema cache and reads them back from it; the enhancer
 * reads from the same cache. Every stage reports remarks to one ValidationControl, and the wiring
 * is fixed once in the constructor, so the two enable flags cannot take effect later.
 */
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
 * This helper class makes up an XmlStream Validator.
 */
public class ConverterValidator
    implements
        EntityConsumer,
        PropertyConsumer,
        XmlRemarkSupplier,
        ContentHandler,
        EntityResolver {
    /**
     * Passes a null cache, so this instance gets its own DefaultSchemaCache; the enhancer stays
     * enabled through the field default.
     */
    public ConverterValidator(boolean isValidationEnabled) {
        this(null, isValidationEnabled);
    }
     
    /**
     * Construct with given parameters.
     * This version is used to let the user share a DefaultSchemaCache among 
     * a number of objects.
     * @param theSchemaCache the schema cache to use; a new one is created if null.
     * @param isValidationEnabled If false, then remove use of ValidationKernel.
     */
    public ConverterValidator(DefaultSchemaCache theSchemaCache, boolean isValidationEnabled) {
        // enhancerEnabled is not assigned in this constructor, so it keeps its initializer value
        // true; both flags must be set before connectHandlers reads them.
        validationEnabled = isValidationEnabled;
        schemaCache = theSchemaCache;
        if (schemaCache == null) {
            // A null argument means no cache is shared, so schemas loaded here are visible only to
            // this validator.
            schemaCache = new DefaultSchemaCache();
        }
        // Instance field initializers have already run, so every stage object exists by the time
        // it is connected.
        connectHandlers();
    }
    
    /**
     * Construct with given parameters.
     * This version is used to let the user share a DefaultSchemaCache among 
     * a number of objects.
     * @param theSchemaCache the schema cache to use; a new one is created if null.
     * @param isValidationEnabled If false, then remove use of ValidationKernel.
     * @param isEnhancerEnabled If false, then remove use of XmlStreamEnhancer.
     */
    public ConverterValidator(DefaultSchemaCache theSchemaCache, boolean isValidationEnabled, boolean isEnhancerEnabled) {
        // Unlike the two-argument form, this one also decides whether XmlStreamEnhancer sits in
        // the token path.
        validationEnabled = isValidationEnabled;
        enhancerEnabled = isEnhancerEnabled;
        schemaCache = theSchemaCache;
        if (schemaCache == null) {
            schemaCache = new DefaultSchemaCache();
        }
        connectHandlers();
    }
     
    public void setDocumentLocator(Locator a_locator) {
        // Each ContentHandler callback below forwards straight to the converter, which is the head
        // of the pipeline.
        saxToXmlStream.setDocumentLocator(a_locator);
    }
    public void startDocument() throws SAXException {
        saxToXmlStream.startDocument();
    }
    public void endDocument() throws SAXException {
        saxToXmlStream.endDocument();
    }
    public void startPrefixMapping(String a_prefix, String a_namespaceURI) throws SAXException {
        saxToXmlStream.startPrefixMapping(a_prefix, a_namespaceURI);
    }
    public void endPrefixMapping(String a_prefix) throws SAXException {
        saxToXmlStream.endPrefixMapping(a_prefix);
    }
    public void startElement(String a_namespaceURI, String a_localName, String a_qName, Attributes a_atts) throws SAXException {
        saxToXmlStream.startElement(a_namespaceURI, a_localName, a_qName, a_atts);
    }
    public void endElement(String a_namespaceURI, String a_localName, String a_qName) throws SAXException {
        saxToXmlStream.endElement(a_namespaceURI, a_localName, a_qName);
    }
    public void characters(char[] a_cData, int a_off, int a_length) throws SAXException {
        // Zero-length character chunks are dropped here and never reach the converter.
        if (a_length != 0) {
            saxToXmlStream.characters(a_cData, a_off, a_length);
        }
    }
    public void ignorableWhitespace(char[] a_cData, int a_off, int a_length) throws SAXException {
        // Empty whitespace chunks are skipped for the same reason as in characters.
        if (a_length != 0) {
            saxToXmlStream.ignorableWhitespace(a_cData, a_off, a_length);
        }
    }
    public void processingInstruction(String a_target, String a_data) throws SAXException {
        saxToXmlStream.processingInstruction(a_target, a_data);
    }
    public void skippedEntity(String a_name) throws SAXException {
        saxToXmlStream.skippedEntity(a_name);
    }
    
    public InputSource resolveEntity(String a_PublicId, String a_SystemId) throws IOException, SAXException {
        // Resolution is answered by the location hint supplier, which also receives the parent
        // resolver given to setEntityResolver.
        return locationHintSupplier.resolveEntity(a_PublicId, a_SystemId);
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler a_remarkHandler) {
        // connectHandlers makes validationControl the remark handler of every stage, so this one
        // call decides where remarks from all of them end up.
        validationControl.setXmlRemarkHandler(a_remarkHandler);
    }
    /**
     * Wires three paths, in this order: remarks to validationControl, SAX content to the location
     * hint supplier, and tokens through enhancer and kernel. It then connects location hints and
     * schema models to the cache. Enabled flags choose which stages are linked, and a disabled
     * stage is skipped by linking its predecessor to its successor.
     */
    private void connectHandlers() {
        // XmlStreamHandler hookup.
        saxToXmlStream.addDocumentBoundaryHandler(validationControl);
        // The converter reports document boundaries to validationControl as well as remarks, so
        // the control sees document start and end.
        saxToXmlStream.setXmlRemarkHandler(validationControl);
        if (enhancerEnabled) {
            xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
        }
        schemaSupplier.setXmlRemarkHandler(validationControl);
        if (validationEnabled) {
            validationKernel.setXmlRemarkHandler(validationControl);
        }

        // Content events take a separate path from tokens; a content tracer, if present, is placed
        // between the converter and the location hint supplier.
        if (contentTracer != null) {
            saxToXmlStream.setContentHandler(contentTracer);
            contentTracer.setContentHandler(locationHintSupplier);
        } else {
            saxToXmlStream.setContentHandler(locationHintSupplier);
        }
        

        // The input tracer, when present, sits directly after the converter and before the
        // enhancer, so it sees unenhanced tokens.
        if (inputStreamTracer != null) {
            // wrap before enhancer
            saxToXmlStream.setXmlStreamHandler(inputStreamTracer);
            if (enhancerEnabled) {
                inputStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
            }
        } else {
            // no wrap
            if (enhancerEnabled) {
                saxToXmlStream.setXmlStreamHandler(xmlStreamEnhancer);
            }
        }

        // The output tracer, when present, sits after the enhancer, or after the converter if
        // there is no enhancer, and feeds the kernel.
        if (outputStreamTracer != null) {
            // wrap after enhancer
            
            if (enhancerEnabled) {
                xmlStreamEnhancer.setXmlStreamHandler(outputStreamTracer);
            } else {
                saxToXmlStream.setXmlStreamHandler(outputStreamTracer);
            }
            
            if (validationEnabled) {
                outputStreamTracer.setXmlStreamHandler(validationKernel);
            }
        } else {
            // no wrap
            if (validationEnabled) {
                // With validation on, the kernel follows the enhancer if one is enabled, otherwise
                // the converter; with validation off, the last stage has no successor until
                // setXmlStreamHandler is called.
                if (enhancerEnabled) {
                    xmlStreamEnhancer.setXmlStreamHandler(validationKernel);
                } else {
                    saxToXmlStream.setXmlStreamHandler(validationKernel);
                }
            }
        }
        
        // LocationHint Hookup.
        if (locationHintTracer != null) {
            // The tracer is added before the schema supplier, so it is registered first.
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // The schema supplier is always a location hint handler, so every hint in a document can
        // cause a schema load.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        
        if (schemaModelTracer != null) {
            // with SchemaModelTracer
            schemaSupplier.setSchemaModelHandler(schemaModelTracer);
            // With a model tracer, the supplier stores models and reads them through the tracer,
            // which forwards both ways to the cache.
            schemaModelTracer.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelTracer);
            schemaModelTracer.setSchemaModelProvider(schemaCache);
            if (enhancerEnabled) {
                xmlStreamEnhancer.setSchemaModelProvider(schemaModelTracer);
            }
        } else {
            // Without a tracer, the supplier both fills and reads the cache directly, and the
            // enhancer reads the same cache. Validators sharing one cache therefore reuse schemas
            // that were already loaded.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            if (enhancerEnabled) {
                xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
            }
        }


    }
    public void setPropertyProvider(PropertyProvider a_propertyProvider) {
        // Properties reach only the schema supplier; no other stage receives them.
        schemaSupplier.setPropertyProvider(a_propertyProvider);
    }
    public SchemaModelProvider getSmProvider() {
        // can shortcut this because the DefaultSchemaSupplier gives his provider to the cache only!
        return schemaCache;
    }

    /**
     * Setup to receive tokens.
     */
    public void setXmlStreamHandler(XmlStreamHandler a_xmlStreamHandler) {
        // attach to the last stage of the pipeline
        if (validationEnabled) {
            // The caller's handler is attached to the last enabled stage. For example, with
            // validation off and enhancer on, tokens reach it straight from the enhancer.
            validationKernel.setXmlStreamHandler(a_xmlStreamHandler);
        } else {
            if (enhancerEnabled) {
                xmlStreamEnhancer.setXmlStreamHandler(a_xmlStreamHandler);
            } else {
                saxToXmlStream.setXmlStreamHandler(a_xmlStreamHandler);
            }
        }
    }
    public void setEntityResolver(EntityResolver a_parentEntityResolver) {
        // The parent resolver is held by the location hint supplier, which is where resolveEntity
        // delegates.
        locationHintSupplier.setEntityResolver(a_parentEntityResolver);
    }

    /**
     * Head of both the content path and the token path; every ContentHandler method above forwards
     * to it.
     */
    private final SAXContent2XmlStream saxToXmlStream = new SAXContent2XmlStream();
    private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();
   
    /**
     * Central sink for remarks from every stage and for document boundaries from the converter.
     */
    private final ValidationControl validationControl = new ValidationControl();
    private final ValidationKernel validationKernel = new ValidationKernel();
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * Not final, because the constructors replace it when no cache is passed.
     */
    private DefaultSchemaCache schemaCache = null;
    private final ContentTracer contentTracer = null;
    private final LocationHintTracer locationHintTracer = null;

    private final SchemaModelTracer schemaModelTracer = null;
    private final XmlStreamTracer inputStreamTracer = null;
    private final XmlStreamTracer outputStreamTracer = null;
    /**
     * Default true; both constructors overwrite it before wiring.
     */
    private boolean validationEnabled = true;
    /**
     * Default true; only the three-argument constructor overwrites it.
     */
    private boolean enhancerEnabled = true;
}
