/*
 * Validates a DOM Document by turning it into an XML event stream and passing that stream through
 * a validation pipeline. DOM2XmlStream feeds an XmlStreamEnhancer, which uses an externally
 * supplied schema model provider, and the enhancer feeds a ValidationKernel whose remarks go to a
 * ValidationControl. process brackets the conversion with the control's startDocument and
 * endDocument calls and also hands the document to any registered DOM handlers. Remarks passed in
 * through the XmlRemarkHandler methods go into the same control as the kernel's, and from there to
 * the handler given to setXmlRemarkHandler. The kernel's stream output goes to the handler given
 * to setXmlStreamHandler.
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
 * DOM document validator that uses an externally supplied schema model provider
 * and reports its findings as remarks.
 */
public class Validator_DOM_Remark_ExternalCache implements
    DOMHandler,
    DOMSupplier,
    XmlRemarkHandler,
    XmlRemarkSupplier,
    XmlStreamSupplier,
    TypeURISupplier,
    SchemaModelConsumer
{
    /**
     * First stage of the pipeline: walks the document and emits stream events; it also holds the
     * registered type URI handlers.
     */
    private final DOM2XmlStream domToStream;
    /**
     * Second stage; its models come only from the provider passed to setSchemaModelProvider.
     */
    private final XmlStreamEnhancer streamEnhancer;
    /**
     * Last stage of the stream chain. Its remarks go to control, and its stream output goes to
     * whatever setXmlStreamHandler installs.
     */
    private final ValidationKernel kernel;
    /**
     * Single collection point for remarks from the kernel and from the remark methods of this
     * class.
     */
    private final ValidationControl control;
    
    /**
     * Fans the document out to every DOM handler added through addDOMHandler.
     */
    private DOMMulticastHelper domHandlers;
    
    private final DOMTracer domTracer = null;
    private final XmlStreamTracer streamTracer = null;
    
    public void process(Document doc, String systemId) throws SAXException
    {
        if (domTracer != null) {
            domTracer.process(doc, systemId);
        }
        // The control is told the document has started before any stream event, so remarks raised
        // during conversion fall inside this document.
        control.startDocument();
        // Runs the whole conversion and validation chain synchronously; if it throws, neither the
        // DOM handlers nor control.endDocument run.
        domToStream.process(doc, systemId);
        // DOM handlers receive the document only after the stream pipeline has finished with it,
        // and before the control is told the document has ended.
        domHandlers.process(doc, systemId);
        control.endDocument();
    }
    
    /* DOMSupplier */
    
    /* (non-Javadoc)
     * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
     */
    public void addDOMHandler(DOMHandler cbck) {
        domHandlers.addDOMHandler(cbck);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
     */
    public void removeDOMHandler(DOMHandler cbck) {
        domHandlers.removeDOMHandler(cbck);
    }
    
    /* XmlRemarkSupplier */
    
    public void setXmlRemarkHandler(final XmlRemarkHandler handler) {
        // Remarks reach this handler only through the control, never directly from the kernel.
        control.setXmlRemarkHandler(handler);
    }
    
    /* XmlStreamSupplier */
   
    public void setXmlStreamHandler(final XmlStreamHandler cbck) {
        // Installed on the kernel, so this handler sees the stream after the enhancer has
        // processed it.
        kernel.setXmlStreamHandler(cbck);
    }
    
    /* TypeURISupplier */
    
    public void addTypeURIHandler(final TypeURIHandler cbck) {
        // The type URI handlers are attached to the converter, the stage that walks the DOM.
        domToStream.addTypeURIHandler(cbck);
    }
    
    public void removeTypeURIHandler(final TypeURIHandler cbck) {
        domToStream.removeTypeURIHandler(cbck);
    }
    
    /* SchemaModelConsumer */
    
    public void setSchemaModelProvider(final SchemaModelProvider provider) {
        // The schema models are consumed by the enhancer stage alone.
        streamEnhancer.setSchemaModelProvider(provider);
    }
    
    /* XmlRemarkHandler */
    
    public void fatalError(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        // External remarks share the control with the kernel's remarks, so both kinds reach the
        // same handler.
        control.fatalError(env, loc, except, msg);
    }
    public void error(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        control.error(env, loc, except, msg);
    }
    public void warning(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        control.warning(env, loc, except, msg);
    }
    public void info(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        control.info(env, loc, except, msg);
    }
    public void remark(XmlContext env, Locator loc, Exception except, String msg) throws SAXException {
        control.remark(env, loc, except, msg);
    }
    
    /**
     * Links the stages in order; the converter must point at the enhancer and the enhancer at the
     * kernel, or stream events stop short of validation.
     */
    private void wireHandlers() 
    {
        // DOM2XmlStream -> (tracer) -> XmlStreamEnhancer -> ValidationKernel -> ValidationControl
        if (streamTracer != null) {
            domToStream.setXmlStreamHandler(streamTracer);
            streamTracer.setXmlStreamHandler(streamEnhancer);
        }
        else {
            domToStream.setXmlStreamHandler(streamEnhancer);
        }
        streamEnhancer.setXmlStreamHandler(kernel);
        // Without this link the kernel's remarks would never reach the control or the caller's
        // remark handler.
        kernel.setXmlRemarkHandler(control);
    }
    
    /**
     * wireHandlers runs last because it needs every stage field to be set already.
     */
    public Validator_DOM_Remark_ExternalCache() 
    {
        domToStream = new DOM2XmlStream();
        streamEnhancer = new XmlStreamEnhancer();
        kernel = new ValidationKernel();
        control = new ValidationControl();
        domHandlers = new DOMMulticastHelper();
        wireHandlers();
    }
}
