/*
 * Validates a DOM Document by converting it to an XML stream that passes through an enhancer into
 * a validation kernel, then hands the same Document on to registered DOM handlers. The constructor
 * builds the chain once: DOM2XmlStream feeds XmlStreamEnhancer, which feeds ValidationKernel, and
 * the kernel reports remarks to a ValidationControl. process brackets each document with
 * startDocument and endDocument calls on that control. The remark listener, output stream handler,
 * type URI handlers and schema provider are passed straight to the inner components and are not
 * stored in this class.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.dom.helpers.DOMTracer;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.XmlStreamTracer;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.processor.DOM2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.kernel.ValidationControl;
import com.tibco.xml.validation.kernel.ValidationKernel;

import org.w3c.dom.Document;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * All documents given to one instance go through the same component objects, with each document
 * bracketed by its own startDocument and endDocument on validationControl.
 */
public class Validator_DOM_Remark_ExternalCache implements DOMHandler,
    DOMSupplier, XmlRemarkHandler, XmlRemarkSupplier, XmlStreamSupplier,
    TypeURISupplier, SchemaModelConsumer {
  
  /**
   * Default constructor.
   */
  public Validator_DOM_Remark_ExternalCache() {
    // Field initializers run before the constructor body, so every component used by
    // wireComponents already exists here; the wiring is done once and is not redone for each
    // document.
    wireComponents();
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
   */
  public void process(Document doc, String docURI) throws SAXException {
    if (domTracer != null) {
      domTracer.process(doc, docURI);
    }
    
    // The control must see startDocument before any stream event from the conversion below,
    // because the kernel reports its remarks to it while those events flow.
    validationControl.startDocument();
    
    // Events produced here pass through the enhancer into the kernel, which sends its remarks to
    // validationControl.
    domToXmlStream.process(doc, docURI);
    // Registered DOM handlers receive the document only after the stream conversion returns; if
    // the conversion throws a SAXException, neither they nor endDocument are reached.
    domMulticast.process(doc, docURI);
    
    validationControl.endDocument();
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
   */
  public void addDOMHandler(DOMHandler channel) {
    // Handlers are held by the multicast helper that process hands each document to after
    // validation.
    domMulticast.addDOMHandler(channel);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
   */
  public void removeDOMHandler(DOMHandler channel) {
    domMulticast.removeDOMHandler(channel);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
   */
  public void setXmlRemarkHandler(XmlRemarkHandler errorListener) {
    // The listener is stored on validationControl, which receives both the kernel's remarks and
    // the remarks passed in through the XmlRemarkHandler methods of this class.
    validationControl.setXmlRemarkHandler(errorListener);
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
   */
  public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
    // Stream events leaving the kernel go to this handler; setting it leaves the DOM-to-kernel
    // wiring made in the constructor unchanged.
    validationKernel.setXmlStreamHandler(xmlStreamHandler);
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.channel.typeuri.TypeURISupplier#addTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
   */
  public void addTypeURIHandler(TypeURIHandler typeURIHandler) {
    // Type URI handlers are registered on the DOM converter, the first stage that sees the
    // document.
    domToXmlStream.addTypeURIHandler(typeURIHandler);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.typeuri.TypeURISupplier#removeTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
   */
  public void removeTypeURIHandler(TypeURIHandler typeURIHandler) {
    domToXmlStream.removeTypeURIHandler(typeURIHandler);
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
   */
  public void setSchemaModelProvider(SchemaModelProvider schemaModelSupplier) {
    // No schema cache is built here; the enhancer gets schema models only from the provider passed
    // in.
    xmlStreamEnhancer.setSchemaModelProvider(schemaModelSupplier);
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkHandler#fatalError(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
   */
  public void fatalError(XmlContext context, Locator locator,
      Exception exception, String message) throws SAXException {
    // Remarks from outside are merged into the same control the kernel reports to, so they are
    // handled together with the validation remarks of the current document.
    validationControl.fatalError(context, locator, exception, message);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkHandler#error(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
   */
  public void error(XmlContext context, Locator locator, Exception exception,
      String message) throws SAXException {
    validationControl.error(context, locator, exception, message);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkHandler#warning(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
   */
  public void warning(XmlContext context, Locator locator, Exception exception,
      String message) throws SAXException {
    validationControl.warning(context, locator, exception, message);
    
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkHandler#info(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
   */
  public void info(XmlContext context, Locator locator, Exception exception,
      String message) throws SAXException {
    validationControl.info(context, locator, exception, message);
  }
  

  /* (non-Javadoc)
   * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String)
   */
  public void remark(XmlContext context, Locator locator, Exception exception,
      String message) throws SAXException {
    validationControl.remark(context, locator, exception, message);
  }

  private void wireComponents() {
    if (xmlStreamTracer != null) {
      domToXmlStream.setXmlStreamHandler(xmlStreamTracer);
      xmlStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
    } else {
      domToXmlStream.setXmlStreamHandler(xmlStreamEnhancer);
    }
    // The enhancer sits in front of the kernel, so every stream event reaches validation through
    // it, using schema models from the provider set in setSchemaModelProvider.
    xmlStreamEnhancer.setXmlStreamHandler(validationKernel);

    // Kernel remarks go to the control rather than to an outside listener, so setXmlRemarkHandler
    // can change the listener later without rewiring the kernel.
    validationKernel.setXmlRemarkHandler(validationControl);
  }

  private final DOM2XmlStream domToXmlStream = new DOM2XmlStream();

  private final XmlStreamEnhancer xmlStreamEnhancer = new XmlStreamEnhancer();

  private final ValidationKernel validationKernel = new ValidationKernel();

  private final ValidationControl validationControl = new ValidationControl();

  /**
   * Unlike the other components this field is not final, but it is assigned only here.
   */
  private DOMMulticastHelper domMulticast = new DOMMulticastHelper();

  private final DOMTracer domTracer = null;

  private final XmlStreamTracer xmlStreamTracer = null;

}
