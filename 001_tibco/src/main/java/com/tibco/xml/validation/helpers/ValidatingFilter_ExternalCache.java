package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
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
 * using default settings.  This class uses a pre-specified schema cache (schemaCache).
 * <p>
 * If you wish to customize the validation pipeline, then you should construct the 
 * pipeline directly.
 * <pre>
 * The validation pipeline is constructed as follows:
 * MyXmlContentHandler -> ContentToXmlStream -> LocationHintSupplier -> SchemaSupplier 
 *                                                                              \-> MySchemaCache
 * 
 *                     -> XmlStreamEnhancer -> ValidationKernel
 * 
 * </pre>
 */
public class ValidatingFilter_ExternalCache implements XMLFilter, PropertyConsumer {
    
    // default configuration
    private XMLReader  parentReader;
    /**
     * The handlers set by the caller are kept here. The parent's own handlers are replaced by
     * pipeline stages in setParent.
     */
    private ContentHandler outputContentHandler;
    private DTDHandler outputDtdHandler;
    private EntityResolver outputEntityResolver;
    private ErrorHandler outputErrorHandler;

    /**
     * Pipeline stages are created and wired once per filter and then reused for every parse.
     */
    private final SAXContent2XmlStream contentToXmlStream = new SAXContent2XmlStream();
    private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();
    private final ValidationControl validationControl = new ValidationControl();
    private final ValidationKernel validationKernel  = new ValidationKernel();
    
    private final SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();
    private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();
    /**
     * This cache is the supplier's model handler and also the model provider for both the supplier
     * and the enhancer.
     */
    private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();
    
    private final XmlRemarkToError remarkToError = new XmlRemarkToError();
    private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

    /**
     * The pipeline is wired before the parent is attached, so the parent is pointed at fully
     * connected stages.
     */
    public ValidatingFilter_ExternalCache(XMLReader parent) {
        super();
        this.configurePipeline();
        this.setParent(parent);
    }

    public ValidatingFilter_ExternalCache() {
        super();
        this.configurePipeline();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLFilter#getParent()
     */
    public XMLReader getParent() {
        return this.parentReader;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLFilter#setParent(org.xml.sax.XMLReader)
     */
    public void setParent(XMLReader parentReader) {
        // Replaces the parent's entity resolver, content handler and error handler with the
        // pipeline inputs, discarding whatever the caller had set on it. A null parent is stored
        // without changing the previous parent.
        this.parentReader = parentReader;
        if (this.parentReader != null) {
            this.parentReader.setEntityResolver(this.locationHintSupplier);
            this.parentReader.setContentHandler(this.contentToXmlStream);
            this.parentReader.setErrorHandler(this.errorToRemark);
        }
        
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#parse(java.lang.String)
     */
    public void parse(String systemId) throws IOException, SAXException {
        // Requires a parent; without one this throws NullPointerException. Parse events flow into
        // the pipeline rather than back through this filter.
        parentReader.parse(systemId);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
     */
    public void parse(InputSource input) throws IOException, SAXException {
        parentReader.parse(input);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getContentHandler()
     */
    public ContentHandler getContentHandler() {
        return this.outputContentHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler handler) {
        this.outputContentHandler = handler;
        // The caller's handler receives the content behind the location hint supplier.
        this.locationHintSupplier.setContentHandler(handler);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getDTDHandler()
     */
    public DTDHandler getDTDHandler() {
        return this.outputDtdHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
     */
    public void setDTDHandler(DTDHandler handler) {
        this.outputDtdHandler = handler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getEntityResolver()
     */
    public EntityResolver getEntityResolver() {
        return this.outputEntityResolver;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver resolver) {
        // The caller's resolver is chained behind the location hint supplier, which remains the
        // parent's resolver.
        this.outputEntityResolver = resolver;
        this.locationHintSupplier.setEntityResolver(resolver);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getErrorHandler()
     */
    public ErrorHandler getErrorHandler() {
        return this.outputErrorHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler) {
        this.outputErrorHandler = handler;
        // Validation remarks and parser errors both reach this handler through remarkToError.
        this.remarkToError.setErrorHandler(this.outputErrorHandler);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
     */
    public boolean getFeature(String name)
        throws SAXNotRecognizedException, SAXNotSupportedException {
        // Features and properties are read and written directly on the parent, so a parent is
        // required.
        return this.parentReader.getFeature(name);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
     */
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        this.parentReader.setFeature(name, value);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
     */
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        return this.parentReader.getProperty(name);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
     */
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        this.parentReader.setProperty(name, value);
    }

    /**
     * Every stage reports remarks to validationControl, which forwards them to remarkToError and
     * from there to the caller's ErrorHandler. Parser errors enter the same path through
     * errorToRemark. Location hints reach the schema supplier, which stores schemas in the cache
     * that the enhancer reads from.
     */
    private void configurePipeline() {
        //1# connect the ContentToXmlStream document boundaries to the ValidationControl
        this.contentToXmlStream.addDocumentBoundaryHandler(this.validationControl);
        //2# connect the ValidationControl to the RemarkToError
        this.validationControl.setXmlRemarkHandler(this.remarkToError);
        //3# Connect the ContentToXmlStream to the LocationHintSupplier
        this.contentToXmlStream.setContentHandler(this.locationHintSupplier);
        //4# XmlContentToXmlStream -> XmlStreamEnhancer
        this.contentToXmlStream.setXmlStreamHandler(this.xmlStreamEnhancer);
        //5# XmlStreamEnhancer -> ValidationKernel
        this.xmlStreamEnhancer.setXmlStreamHandler(this.validationKernel);
        //6# ContentToXmlStream remarks -> ValidationControl
        this.contentToXmlStream.setXmlRemarkHandler(this.validationControl);
        //7# XmlStreamEnhancer remarks -> ValidationControl
        this.xmlStreamEnhancer.setXmlRemarkHandler(this.validationControl);
        //8# SchemaSupplier remarks -> ValidationControl
        this.schemaSupplier.setXmlRemarkHandler(this.validationControl);
        //9# ValidationKernel remarks -> ValidationControl
        this.validationKernel.setXmlRemarkHandler(this.validationControl);
        //10# Error -> ValidationControl
        this.errorToRemark.setXmlRemarkHandler(this.validationControl);

        // connect to SchemaSupplier to LocationHint
        this.locationHintSupplier.addLocationHintHandler(this.schemaSupplier);
    
        // connect the Cache to the SchemaSupplier
        this.schemaSupplier.setSchemaModelHandler(this.schemaCache);
        // connect the Cache to the SchemaSupplier
        this.schemaSupplier.setSchemaModelProvider(this.schemaCache);
        // connect the SchemaCache to the XmlStreamEnhancer
        this.xmlStreamEnhancer.setSchemaModelProvider(this.schemaCache);
    }
    
    /** Passes the property provider on to the schema supplier.
     * 
     * @param pp The property provider
     */
    public void setPropertyProvider(PropertyProvider pp) {
    	// Only the schema supplier consumes properties.
    	this.schemaSupplier.setPropertyProvider(pp);
    }
}
