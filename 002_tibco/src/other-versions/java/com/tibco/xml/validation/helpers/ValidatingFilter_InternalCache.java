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
import com.tibco.xml.schema.channel.helpers.SchemaModelTracer;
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
 * Self-contained SAX XMLFilter that includes an internal schema cache.
 */
public class ValidatingFilter_InternalCache implements PropertyConsumer, XMLFilter {
  
  /**
   * Reader that does the actual parsing. setParent takes over its entity-resolver, content and
   * error slots, and parse, features and properties are all delegated to it.
   */
  private XMLReader parent;

  private ContentHandler contentHandler;

  private DTDHandler dtdHandler;

  private EntityResolver entityResolver;

  private ErrorHandler errorHandler;
  
  public ValidatingFilter_InternalCache(final XMLReader parent) {
    // Field initialisers, tracers included, run before this body, so wiring sees their values even
    // though the fields are declared below. Wiring comes first so the parent is handed an already
    // connected pipeline.
    wireComponents();
    setParent(parent);
  }

  public ValidatingFilter_InternalCache() {
    wireComponents();
  }

  // XMLFilter methods

  public XMLReader getParent() {
    return parent;
  }

  /**
   * Replaces the parent's own handlers with this filter's pipeline entry points. A null parent is
   * stored without wiring, and parse, getFeature, setFeature, getProperty and setProperty then
   * throw NullPointerException until a parent is set.
   */
  public void setParent(final XMLReader parent) {
    this.parent = parent;
    if (this.parent != null) {
      this.parent.setEntityResolver(locationHintSupplier);
      this.parent.setContentHandler(saxToXmlStream);
      this.parent.setErrorHandler(errorToRemark);
    }
  }

  // XMLReader methods
  
  public void parse(final java.lang.String systemId) throws IOException, SAXException {
    // Parsing is driven entirely by the parent. Validation happens as its events pass through the
    // components handed over in setParent.
    parent.parse(systemId);
  }

  public void parse(final InputSource source) throws IOException, SAXException {
    parent.parse(source);
  }

  public ContentHandler getContentHandler() {
    return contentHandler;
  }

  public void setContentHandler(final ContentHandler handler) {
    this.contentHandler = handler;
  }

  public DTDHandler getDTDHandler() {
    return dtdHandler;
  }

  public void setDTDHandler(final DTDHandler handler) {
    this.dtdHandler = handler;
  }

  public EntityResolver getEntityResolver() {
    return entityResolver;
  }

  public void setEntityResolver(final EntityResolver resolver) {
    // The parent's resolver slot is held by the location hint supplier, so the application's
    // resolver is kept there rather than set on the parent.
    this.entityResolver = resolver;
    // forward to the SAXLocationHintSupplier so application specific entity
    // resolution can be performed
    this.locationHintSupplier.setEntityResolver(this.entityResolver);
  }

  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  public void setErrorHandler(final ErrorHandler handler) {
    errorHandler = handler;
    // need to set the error handler on the XmlRemarkToError component so that
    // it can forward XmlRemarks as SAXExceptions to the application's
    // ErrorHandler
    remarkToError.setErrorHandler(errorHandler);
  }

  public boolean getFeature(final String name) throws SAXNotRecognizedException, SAXNotSupportedException {
    return parent.getFeature(name);
  }

  public void setFeature(final String name, final boolean value) throws SAXNotRecognizedException,
      SAXNotSupportedException {
    parent.setFeature(name, value);
  }

  public Object getProperty(final String name) throws SAXNotRecognizedException, SAXNotSupportedException {
    return parent.getProperty(name);
  }

  public void setProperty(final String name, final Object value) throws SAXNotRecognizedException,
      SAXNotSupportedException {
    parent.setProperty(name, value);
  }

  private void wireComponents() {
	// Document start and end reach the validation control, which brackets the validation of each
	// document.
	saxToXmlStream.addDocumentBoundaryHandler(validationControl);

    // wire any exceptions that the validation control encounters with the
    // application's ErrorHandler
    validationControl.setXmlRemarkHandler(remarkToError);

    // Each tracer is a final field initialised to null, so these checks choose the direct link.
    // Giving a tracer a non-null initialiser splices it into that link without other changes.
    if (this.contentTracer != null) {
      // optional tracer between the SAX channel and the location hint supplier
      saxToXmlStream.setContentHandler(contentTracer);
      contentTracer.setContentHandler(locationHintSupplier);
    } else {
      saxToXmlStream.setContentHandler(locationHintSupplier);
    }

    if (contentXmlStreamTracer != null) {
      // optional tracer for xml stream plug
      saxToXmlStream.setXmlStreamHandler(contentXmlStreamTracer);
      // for tracing the XML Stream events
      contentXmlStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
    } else {
      saxToXmlStream.setXmlStreamHandler(xmlStreamEnhancer);
    }

    // Without the tracer, the enhancer must still feed the kernel directly, or no validation would
    // run.
    if (enhancerXmlStreamTracer != null) {
      // optional tracer between the xml stream enhancer and the validation kernel
      xmlStreamEnhancer.setXmlStreamHandler(enhancerXmlStreamTracer);
      enhancerXmlStreamTracer.setXmlStreamHandler(validationKernel);
    } else {
      xmlStreamEnhancer.setXmlStreamHandler(validationKernel);
    }

    // default wiring for the SAX channel
    saxToXmlStream.setXmlRemarkHandler(validationControl);
    xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
    schemaSupplier.setXmlRemarkHandler(validationControl);
    validationKernel.setXmlRemarkHandler(validationControl);
    // Parser errors become remarks and join the validation remarks at the validation control, so
    // both reach the application's ErrorHandler through the same XmlRemarkToError.
    errorToRemark.setXmlRemarkHandler(validationControl);
    if (locationHintTracer != null) {
      locationHintSupplier.addLocationHintHandler(locationHintTracer);
    }

    // wire the location hints from the SAX channel
    locationHintSupplier.addLocationHintHandler(schemaSupplier);

    // optional tracer for the schema plug. If defined:
    //   DefaultSchemaSupplier -> schemaModelTracer -> DefaultSchemaCache
    //   XmlStreamEnhancer -> schemaModelTracer -> DefaultSchemaCache
    // else:
    //   DefaultSchemaSupplier -> DefaultSchemaCache
    //   XmlStreamEnhancer -> DefaultSchemaCache
    if (schemaModelTracer != null) {
      // wire the schema description between the schema supplier, cache, tracer,
      // and xml stream enhancer component
      schemaSupplier.setSchemaModelHandler(schemaModelTracer);
      // Both directions pass through the tracer: the supplier's stores and reads, and the
      // enhancer's reads. Every cache access is therefore traced, and the cache itself stays the
      // single store.
      schemaModelTracer.setSchemaModelHandler(schemaCache);
      schemaSupplier.setSchemaModelProvider(schemaModelTracer);
      schemaModelTracer.setSchemaModelProvider(schemaCache);
      xmlStreamEnhancer.setSchemaModelProvider(schemaModelTracer);
    } else {
      // wire the schema description between the schema supplier, cache, and
      // xml stream enhancer component
      schemaSupplier.setSchemaModelHandler(schemaCache);
      schemaSupplier.setSchemaModelProvider(schemaCache);
      xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
    }
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.channel.property.PropertyConsumer#setPropertyProvider(com.tibco.xml.channel.property.PropertyProvider)
   */
  public void setPropertyProvider(PropertyProvider propertyProvider) {
    // Only the schema supplier receives the properties; no other component gets them through this
    // filter.
    this.schemaSupplier.setPropertyProvider(propertyProvider);
  }

  private final SAXContent2XmlStream saxToXmlStream = new SAXContent2XmlStream();

  private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();

  private final ValidationControl validationControl = new ValidationControl();

  private final ValidationKernel validationKernel = new ValidationKernel();

  private final SAXLocationHintSupplier locationHintSupplier =
    new SAXLocationHintSupplier();

  private final DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();

  private final DefaultSchemaCache schemaCache = new DefaultSchemaCache();
  
  private final XmlRemarkToError remarkToError = new XmlRemarkToError();
  
  private final ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

  // *********************************
  // * Optional Debugging Components *
  // *********************************
  
  /**
   * Tracer placed <strong>before</strong> the location hint supplier:
   * <pre>
   * SAXContent2XmlStream
   *   -> ContentTracer
   *    -> SAXLocationHintSupplier
   * </pre>
   */
  private final ContentTracer contentTracer = null;
  
  /**
   * Tracer added as a location hint handler <strong>before</strong> the
   * schema supplier.
   */
  private final LocationHintTracer locationHintTracer = null;
  
  /**
   * Tracer placed between the schema supplier / xml stream enhancer and the
   * schema cache.
   */
  private final SchemaModelTracer schemaModelTracer = null;
  
  private final XmlRemarkTracer remarkTracer = null;
  
  private final ErrorTracer errorTracer = null;

  /**
   * Tracer placed <strong>before</strong> the xml stream enhancer:
   * SAXContent2XmlStream -> contentXmlStreamTracer -> XmlStreamEnhancer
   */
  private final XmlStreamTracer contentXmlStreamTracer = null;
  
  /**
   * Spare schema model tracer; not wired.
   */
  private final SchemaModelTracer spareSchemaModelTracer = null;
  
  /** 
   * Tracer placed on the output of the xml stream enhancer:
   * XmlStreamEnhancer -> enhancerXmlStreamTracer -> ValidationKernel
   */
  private final XmlStreamTracer enhancerXmlStreamTracer = null;
  
  /** 
   * Spare remark tracer; not wired.
   */
  private final XmlRemarkTracer spareRemarkTracer = null;

}
