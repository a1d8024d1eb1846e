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
 * SAX XMLFilter that validates the parent reader's content against schemas.
 */
public class ValidatingFilter_ExternalCache implements PropertyConsumer, XMLFilter {

  /**
   * Reader that does the actual parsing. setParent takes over its entity-resolver, content and
   * error slots, and parse, features and properties are all delegated to it.
   */
  private XMLReader parent;

  private ContentHandler contentHandler;

  private DTDHandler dtdHandler;

  private EntityResolver entityResolver;

  private ErrorHandler errorHandler;

  public ValidatingFilter_ExternalCache(XMLReader parent) {
    // Field initialisers create the components before this body runs, so wiring sees them even
    // though they are declared below. Wiring comes first so the parent is handed an already
    // connected pipeline.
    wireComponents();
    setParent(parent);
  }

  public ValidatingFilter_ExternalCache() {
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
  public void setParent(XMLReader parent) {
    this.parent = parent;
    if (this.parent != null) {
      this.parent.setEntityResolver(locationHintSupplier);
      this.parent.setContentHandler(saxToXmlStream);
      this.parent.setErrorHandler(errorToRemark);
    }
  }

  // XMLReader methods
  
  public void parse(java.lang.String systemId) throws IOException,
      SAXException {
    // Parsing is driven entirely by the parent. Validation happens as its events pass through the
    // components handed over in setParent.
    parent.parse(systemId);
  }

  public void parse(InputSource source) throws IOException,
      SAXException {
    parent.parse(source);
  }

  public ContentHandler getContentHandler() {
    return contentHandler;
  }

  public void setContentHandler(ContentHandler handler) {
    this.contentHandler = handler;
    // the application's handler receives the content behind the location hint supplier
    this.locationHintSupplier.setContentHandler(this.contentHandler);
  }

  public DTDHandler getDTDHandler() {
    return dtdHandler;
  }

  public void setDTDHandler(DTDHandler handler) {
    this.dtdHandler = handler;
  }

  public EntityResolver getEntityResolver() {
    return entityResolver;
  }

  public void setEntityResolver(EntityResolver resolver) {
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

  public void setErrorHandler(ErrorHandler handler) {
    errorHandler = handler;
    // need to set the error handler on the XmlRemarkToError component so that
    // it can forward XmlRemarks as SAXExceptions to the application's
    // ErrorHandler
    remarkToError.setErrorHandler(errorHandler);
  }

  public boolean getFeature(String name) throws SAXNotRecognizedException,
      SAXNotSupportedException {
    return parent.getFeature(name);
  }

  public void setFeature(String name, boolean value)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    parent.setFeature(name, value);
  }

  public Object getProperty(String name) throws SAXNotRecognizedException,
      SAXNotSupportedException {
    return parent.getProperty(name);
  }

  public void setProperty(String name, Object value)
      throws SAXNotRecognizedException, SAXNotSupportedException {
    parent.setProperty(name, value);
  }

  private void wireComponents() {
    // Document start and end reach the validation control, which brackets the validation of each
    // document.
    saxToXmlStream.addDocumentBoundaryHandler(validationControl);

    // wire any exceptions that the validation control encounters with the
    // application's ErrorHandler
    validationControl.setXmlRemarkHandler(remarkToError);

    // wire the content events from the SAX channel to the location hint
    // supplier
    saxToXmlStream.setContentHandler(locationHintSupplier);

    // wire the xml stream events from the SAX channel
    saxToXmlStream.setXmlStreamHandler(xmlStreamEnhancer);
    xmlStreamEnhancer.setXmlStreamHandler(validationKernel);

    // default wiring for the SAX channel
    saxToXmlStream.setXmlRemarkHandler(validationControl);
    xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
    schemaSupplier.setXmlRemarkHandler(validationControl);
    validationKernel.setXmlRemarkHandler(validationControl);
    // Parser errors become remarks and join the validation remarks at the validation control, so
    // both reach the application's ErrorHandler through the same XmlRemarkToError.
    errorToRemark.setXmlRemarkHandler(validationControl);

    // wire the location hints from the SAX channel
    locationHintSupplier.addLocationHintHandler(schemaSupplier);

    // wire the schema description between the schema supplier, cache, and
    // xml stream enhancer component
    schemaSupplier.setSchemaModelHandler(schemaCache);
    // The supplier both stores schemas into the cache and reads them back, and the enhancer reads
    // the same cache. Schemas loaded from location hints are therefore what the enhancer sees.
    schemaSupplier.setSchemaModelProvider(schemaCache);
    xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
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

}
