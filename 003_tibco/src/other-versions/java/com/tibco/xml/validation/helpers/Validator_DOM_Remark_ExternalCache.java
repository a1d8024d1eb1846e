/*
 * Validates a DOM document by turning it into an XML event stream that runs through an enhancer
 * and then the validation kernel, and afterwards hands the same Document to every registered DOM
 * handler. Schema information reaches the enhancer from whatever provider is set through
 * setSchemaModelProvider. Remarks from the kernel, and remarks passed into this object's own
 * remark methods, all go through validationControl to the handler set by setXmlRemarkHandler. The
 * validated event stream leaves the kernel for the handler set by setXmlStreamHandler.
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

public class Validator_DOM_Remark_ExternalCache
	implements
		DOMHandler,
		DOMSupplier,
		XmlRemarkHandler,
		XmlRemarkSupplier,
		XmlStreamSupplier,
		TypeURISupplier,
		SchemaModelConsumer {
	/**
	 * Creates a new Validator_DOM_Remark_ExternalCache
	 */
	public Validator_DOM_Remark_ExternalCache() {
		connectPipeline();
	}

	/**
	 * @see DOMHandler#process(Document, String)
	 */
	public void process(
		Document dom,
		String systemID)
		throws SAXException {
        if (domTracer != null) {
            domTracer.process(dom, systemID);
        }
		// validationControl is told of the document boundaries around both the stream pass and the
		// multicast; if either call throws a SAXException, endDocument is not reached.
		validationControl.startDocument();
		// The validation pass runs first, so DOM handlers receive the document only after it has
		// been streamed through the kernel and only if that pass threw nothing.
		domStream.process(dom, systemID);
		domMulticaster.process(dom, systemID);
		validationControl.endDocument();
	}

	/**
	 * @see DOMSupplier#addDOMHandler(DOMHandler)
	 */
	public void addDOMHandler(
		DOMHandler handler) {
		// Added handlers get the same Document object in process, after validation, through the
		// multicaster.
		domMulticaster.addDOMHandler(handler);
	}

	/**
	 * @see DOMSupplier#removeDOMHandler(DOMHandler)
	 */
	public void removeDOMHandler(
		DOMHandler handler) {
		domMulticaster.removeDOMHandler(handler);
	}

	/**
	 * @see XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(
		XmlRemarkHandler handler) {
		// The handler sits behind validationControl, which receives the kernel's remarks as wired
		// in connectPipeline.
		validationControl.setXmlRemarkHandler(handler);
	}

	/**
	 * @see XmlStreamSupplier#setXmlStreamHandler(XmlStreamHandler)
	 */
	public void setXmlStreamHandler(
		XmlStreamHandler handler) {
		// The kernel is the last stage of the stream chain, so this handler sees events after
		// enhancement and validation.
		validationKernel.setXmlStreamHandler(handler);
	}

	/**
	 * @see TypeURISupplier#addTypeURIHandler(TypeURIHandler)
	 */
	public void addTypeURIHandler(
		TypeURIHandler handler) {
		// Type URI handlers attach to the DOM-to-stream converter, where the type URIs are
		// produced, not to the kernel.
		domStream.addTypeURIHandler(handler);
	}

	/**
	 * @see TypeURISupplier#removeTypeURIHandler(TypeURIHandler)
	 */
	public void removeTypeURIHandler(
		TypeURIHandler handler) {
		domStream.removeTypeURIHandler(handler);
	}

	/**
	* Sets the SchemaModelProvider which the enhancer will
	* use to obtain resolved schema information.
	* 
	* @param schemaModelProvider
	*/
	public void setSchemaModelProvider(
		SchemaModelProvider schemaModelProvider) {
		// Only the enhancer is given the provider here; the kernel is not handed one directly by
		// this class.
		streamEnhancer.setSchemaModelProvider(schemaModelProvider);
	}

	/**
	 * Passed-through method.
	 */
	public void fatalError(
		XmlContext xmlContext,
		Locator docLoc,
		Exception e,
		String message)
		throws SAXException {
		validationControl.fatalError(xmlContext, docLoc, e, message);
	}

	/**
	 * Passed-through method.
	 */
	public void error(
		XmlContext xmlContext,
		Locator docLoc,
		Exception e,
		String message)
		throws SAXException {
		validationControl.error(xmlContext, docLoc, e, message);
	}

	/**
	 * Passed-through method.
	 */
	public void warning(
		XmlContext xmlContext,
		Locator docLoc,
		Exception e,
		String message)
		throws SAXException {
		validationControl.warning(xmlContext, docLoc, e, message);
	}

	/**
	 * Passed-through method.
	 */
	public void info(
		XmlContext xmlContext,
		Locator docLoc,
		Exception e,
		String message)
		throws SAXException {
		validationControl.info(xmlContext, docLoc, e, message);
	}

	/**
	 * Passed-through method.
	 */
	public void remark(
		XmlContext xmlContext,
		Locator docLoc,
		Exception e,
		String message)
		throws SAXException {
		validationControl.remark(xmlContext, docLoc, e, message);
	}

	/**
	 * Make the connections.
	 */
	private void connectPipeline() {
		// Builds the chain domStream, then the optional tracer, then streamEnhancer, then
		// validationKernel; leaving out the tracer links the converter straight to the enhancer.
		if (xmlStreamTracer != null) {
			domStream.setXmlStreamHandler(xmlStreamTracer);
			xmlStreamTracer.setXmlStreamHandler(streamEnhancer);
		} else {
			domStream.setXmlStreamHandler(streamEnhancer);
		}

		streamEnhancer.setXmlStreamHandler(validationKernel);
		// Routing kernel remarks to validationControl lets setXmlRemarkHandler swap the final
		// receiver without rewiring the kernel.
		validationKernel.setXmlRemarkHandler(validationControl);
	}

	private final DOM2XmlStream domStream = new DOM2XmlStream();

	private final XmlStreamEnhancer streamEnhancer =
		new XmlStreamEnhancer();

	private final ValidationKernel validationKernel =
		new ValidationKernel();

	private final ValidationControl validationControl =
		new ValidationControl();

    private DOMMulticastHelper domMulticaster =
        new DOMMulticastHelper();

	private final DOMTracer domTracer = null;
	private final XmlStreamTracer xmlStreamTracer = null;
}
