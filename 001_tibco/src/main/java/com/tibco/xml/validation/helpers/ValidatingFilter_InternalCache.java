/*
 * Wires a fixed SAX validation pipeline once per instance and plugs it into a parent XMLReader.
 * The parent's content events enter SAXContent2XmlStream. It passes content through the location
 * hint supplier to the caller's ContentHandler and feeds a stream through XmlStreamEnhancer into
 * ValidationKernel. Location hints drive the schema supplier, which stores and looks up schemas in
 * the built-in cache the enhancer also reads. Remarks from every stage, plus parser errors
 * converted by errorToRemark, gather in ValidationControl and leave through remarkToError to the
 * caller's ErrorHandler. Parsing, features and properties go to the parent.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.helpers.ContentTracer;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.error.helpers.ErrorTracer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.channel.remark.helpers.XmlRemarkTracer;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.model.SchemaModelChannel;
import com.tibco.xml.validation.channel.helpers.LocationHintTracer;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;

/**
 * This is a convenient utility class to configure the validation pipeline 
 * using default settings.  This class uses a built-in schema cache.
 * <p>
 * If you wish to customize the validation pipeline, then you should construct the 
 * pipeline directly.
 * <pre>
 * The validation pipeline is constructed as follows:
 * MyXmlContentHandler -> ContentToXmlStream -> LocationHintSupplier -> SchemaSupplier 
 *                                                                              \-> Cache
 * 
 *                     -> XmlStreamEnhancer -> ValidationKernel
 * 
 * </pre>
 */
public class ValidatingFilter_InternalCache implements XMLFilter, PropertyConsumer {
    
    // default configuration
    private XMLReader  parentReader;
    /**
     * These fields record what callers set, for the getters. The content handler, resolver and
     * error handler setters also pass their argument to a pipeline component.
     */
    private ContentHandler outputContentHandler;
    private DTDHandler outputDtdHandler;
    private EntityResolver outputEntityResolver;
    private ErrorHandler outputErrorHandler;

    // Core Components
    private final SAXContent2XmlStream contentToXmlStream = new SAXContent2XmlStream();
    /**
     * Created with the filter and wired once in configurePipeline. setParent and the setters only
     * reattach the pipeline's ends.
     */
    private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();
    private final ValidationControl validationControl = new ValidationControl();
    private final ValidationKernel validationKernel  = new ValidationKernel();
    
    // Core Components
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * One cache is both the sink and the source for the schema supplier and the source for the
     * enhancer. Schemas the supplier hands over are therefore looked up in the same cache the
     * enhancer reads.
     */
    private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();
    
    // Remark/Error Conversion Helpers
    private final XmlRemarkToError remarkToError = new XmlRemarkToError();
    /**
     * Turns the parent's SAX errors into remarks so they join the stage remarks at
     * ValidationControl.
     */
    private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

    // Tracing utilities    
    private final ContentTracer contentTracer = null;
    /**
     * Each tracer is final and null, so every null test in configurePipeline takes the direct
     * wiring.
     */
    private final LocationHintTracer locationHintTracer = null;
    private final SchemaModelChannel schemaModelChannel = null;  
    private final XmlRemarkTracer remarkTracer = null; 
    private final ErrorTracer errorTracer = null;
    private final XmlStreamTracer inputStreamTracer = null;
    private final SchemaModelChannel schemaChannelTracer = null;  
    private final XmlStreamTracer enhancedStreamTracer = null;
    private final XmlRemarkTracer secondRemarkTracer = null;
    
    /**
     * Wiring comes first so the components handed to the parent in setParent are already
     * connected.
     */
    public ValidatingFilter_InternalCache(XMLReader parent) {
        super();
        this.configurePipeline();
        this.setParent(parent);
    }


    /**
     * Without a parent, setParent must be called before parse or any feature or property call,
     * since those dereference the parent.
     */
    public ValidatingFilter_InternalCache() {
        super();
        this.configurePipeline();
    }


    public XMLReader getParent() {
        return this.parentReader;
    }


    /**
     * The parent is taken over: its resolver, content handler and error handler are replaced by
     * pipeline entry points. A null parent is only stored, and any previous parent keeps those
     * handlers.
     */
    public void setParent(XMLReader parentReader) {
        this.parentReader = parentReader;
        if (this.parentReader != null) {
            this.parentReader.setEntityResolver(this.locationHintSupplier);
            this.parentReader.setContentHandler(this.contentToXmlStream);
            this.parentReader.setErrorHandler(this.errorToRemark);
        }
        
    }


    /**
     * With a null parent this throws NullPointerException; otherwise events flow only through the
     * handlers set in setParent.
     */
    public void parse(String systemId) throws IOException, SAXException {
        parentReader.parse(systemId);
    }


    public void parse(InputSource input) throws IOException, SAXException {
        parentReader.parse(input);
    }


    public ContentHandler getContentHandler() {
        return this.outputContentHandler;
    }


    public void setContentHandler(ContentHandler handler) {
        this.outputContentHandler = handler;
        // The caller's handler receives the content behind the location hint supplier.
        this.locationHintSupplier.setContentHandler(handler);
    }


    public DTDHandler getDTDHandler() {
        return this.outputDtdHandler;
    }


    /**
     * Stored for getDTDHandler only.
     */
    public void setDTDHandler(DTDHandler handler) {
        this.outputDtdHandler = handler;
    }


    public EntityResolver getEntityResolver() {
        return this.outputEntityResolver;
    }


    /**
     * The parent keeps locationHintSupplier as its resolver, so the caller's resolver goes to that
     * supplier rather than to the parent.
     */
    public void setEntityResolver(EntityResolver resolver) {
        this.outputEntityResolver = resolver;
        this.locationHintSupplier.setEntityResolver(resolver);
    }


    public ErrorHandler getErrorHandler() {
        return this.outputErrorHandler;
    }


    /**
     * A parser error goes from the parent to errorToRemark and then to validationControl, whose
     * remark handler is remarkToError, whose error handler is this one. Kernel remarks share the
     * last two links.
     */
    public void setErrorHandler(ErrorHandler handler) {
        this.outputErrorHandler = handler;
        this.remarkToError.setErrorHandler(this.outputErrorHandler);
    }


    /**
     * Features and properties belong to the parent; with no parent set, these four methods throw
     * NullPointerException.
     */
    public boolean getFeature(String name)
        throws SAXNotRecognizedException, SAXNotSupportedException {
        return this.parentReader.getFeature(name);
    }


    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        this.parentReader.setFeature(name, value);
    }


    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        return this.parentReader.getProperty(name);
    }


    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        this.parentReader.setProperty(name, value);
    }

    /**
     * Called only from the constructors. Links are set on the component objects themselves, so
     * they stay valid for any parent later passed to setParent.
     */
    private void configurePipeline()
    {
        // 1# connect the ContentToXmlStream document boundaries to the ValidationControl
        this.contentToXmlStream.addDocumentBoundaryHandler(this.validationControl);
        // 2# connect the ValidationControl to the RemarkToError
        this.validationControl.setXmlRemarkHandler(this.remarkToError);
        
        // A content tracer, if present, is spliced between the stream converter and the location
        // hint supplier; otherwise the two connect directly.
        if (this.contentTracer != null) {
            this.contentToXmlStream.setContentHandler(this.contentTracer);
            this.contentTracer.setContentHandler(this.locationHintSupplier);
        }
        else {
            // 3# Connect the ContentToXmlStream to the LocationHintSupplier
    	    this.contentToXmlStream.setContentHandler(this.locationHintSupplier);
        }
    	
        // The two stream tracers sit on the raw stream before enhancement and on the enhanced
        // stream before the kernel.
        if (this.inputStreamTracer != null) {
            // 4# XmlContentToXmlStream -> XmlStreamEnhancer
            this.contentToXmlStream.setXmlStreamHandler(this.inputStreamTracer);
            this.inputStreamTracer.setXmlStreamHandler(this.xmlStreamEnhancer);
        }
        else {
            // 4# XmlContentToXmlStream -> XmlStreamEnhancer
            this.contentToXmlStream.setXmlStreamHandler(this.xmlStreamEnhancer);
        }
        if (this.enhancedStreamTracer != null) {
            // 5# XmlStreamEnhancer -> ValidationKernel
            this.xmlStreamEnhancer.setXmlStreamHandler(this.enhancedStreamTracer);
            this.enhancedStreamTracer.setXmlStreamHandler(this.validationKernel);
        }
        else {
            // 5# XmlStreamEnhancer -> ValidationKernel
            this.xmlStreamEnhancer.setXmlStreamHandler(this.validationKernel);
        }
        
        // 6# ContentToXmlStream remarks -> ValidationControl
        this.contentToXmlStream.setXmlRemarkHandler(this.validationControl);
        // 7# XmlStreamEnhancer remarks -> ValidationControl
        this.xmlStreamEnhancer.setXmlRemarkHandler(this.validationControl);
        // 8# SchemaSupplier remarks -> ValidationControl
        this.schemaSupplier.setXmlRemarkHandler(this.validationControl);
        // 9# ValidationKernel remarks -> ValidationControl
        this.validationKernel.setXmlRemarkHandler(this.validationControl);
        // 10# Error -> ValidationControl
        this.errorToRemark.setXmlRemarkHandler(this.validationControl);
        
        // Added before the schema supplier, so when present it is the first hint handler
        // registered.
        if (this.locationHintTracer != null) {
            this.locationHintSupplier.addLocationHintHandler(this.locationHintTracer);
        }

        // connect to SchemaSupplier to LocationHint
        this.locationHintSupplier.addLocationHintHandler(this.schemaSupplier);
        
        // A schema model channel, if present, sits in every cache link, including the enhancer's
        // lookups; otherwise the supplier and enhancer use the cache directly.
        if (this.schemaModelChannel != null) {
            this.schemaSupplier.setSchemaModelHandler(this.schemaModelChannel);
            this.schemaModelChannel.setSchemaModelHandler(this.schemaCache);
            
            this.schemaSupplier.setSchemaModelProvider(this.schemaModelChannel);
            this.schemaModelChannel.setSchemaModelProvider(this.schemaCache);
            this.xmlStreamEnhancer.setSchemaModelProvider(this.schemaModelChannel);
        }
        else {
            // connect the Cache to the SchemaSupplier
            this.schemaSupplier.setSchemaModelHandler(this.schemaCache);
            
            // connect the Cache to the SchemaSupplier
            this.schemaSupplier.setSchemaModelProvider(this.schemaCache);
            
            // connect the SchemaCache to the XmlStreamEnhancer
            this.xmlStreamEnhancer.setSchemaModelProvider(this.schemaCache);
        }
    }

    /** Passes the property provider on to the schema supplier.
     * 
     * @param pp The property provider
     */
    public void setPropertyProvider(PropertyProvider pp) {
    	// Only the schema supplier receives the property provider from this filter.
    	this.schemaSupplier.setPropertyProvider(pp);
    }
}
