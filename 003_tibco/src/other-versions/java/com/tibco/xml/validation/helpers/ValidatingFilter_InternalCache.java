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
 * ValidatingFilter_InternalCache
 * 
 * XML filter that passes the parent reader's events through the
 * validation pipeline, with optional tracers between the stages.
 */
public class ValidatingFilter_InternalCache
	implements
		PropertyConsumer,
		XMLFilter {
	/**
	 * Creates a new ValidatingFilter given
	 * the parent reader.
	 * @param parent - the parent XMLReader.
	 */
	public ValidatingFilter_InternalCache(
		XMLReader parent) {
		// Field initializers run before this body, so every stage exists when connectPipeline
		// wires it. Wiring comes first so the parent receives a complete chain.
		connectPipeline();
		setParent(parent);
	}

	/**
	 * Creates a new ValidatingFilter with
	 * no parent reader. Be sure to invoke <code>setParent()</code>
	 * after using this constructor.
	 */
	public ValidatingFilter_InternalCache() {
		// No parent yet. Parsing and feature or property calls throw NullPointerException until
		// setParent is called.
		connectPipeline();
	}

	/**
	 * Returns the parent reader.
	 * @return the parent reader.
	 */
	public XMLReader getParent() {
		return parentReader;
	}

	/**
	 * Sets the parent reader.
	 * @param parent - the parent reader.
	 */
	public void setParent(
		XMLReader parent) {
		parentReader = parent;

		// A null parent is stored without handlers. The parse and feature methods need a non-null
		// parent.
		if (parentReader != null) {
			// The parent feeds the pipeline: entity resolution goes to the hint supplier, content
			// to the SAX converter, and errors to the remark converter.
			parentReader.setEntityResolver(locationHintSupplier);
			parentReader.setContentHandler(saxContentStream);
			parentReader.setErrorHandler(errorToRemark);
		}
	}

	public void parse(
		String systemId)
		throws IOException, SAXException {
		parentReader.parse(systemId);
	}

	public void parse(
		InputSource input)
		throws IOException, SAXException {
		parentReader.parse(input);
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setContentHandler(
		ContentHandler handler) {
		contentHandler = handler;
	}

	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	public void setDTDHandler(
		DTDHandler handler) {
		dtdHandler = handler;
	}

	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	public void setEntityResolver(
		EntityResolver resolver) {
		entityResolver = resolver;
		// The parent's resolver slot holds the location hint supplier, so the caller's resolver is
		// chained behind it rather than set on the parent.
		locationHintSupplier.setEntityResolver(entityResolver);
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(
		ErrorHandler handler) {
		errorHandler = handler;
		// Parser errors and validation remarks both go through validationControl and remarkToError
		// to reach this handler.
		remarkToError.setErrorHandler(errorHandler);
	}

	/**
	 * Query the state of a feature.
	 * @param name The feature name, as a complete URI.
	 * @return The current state of the feature (true or false).
	 * @exception SAXNotRecognizedException If the feature 
	 *            value can't be assigned or retrieved.
	 * @exception SAXNotSupportedException When the 
	 *            XMLReader recognizes the feature name but 
	 *            cannot determine its value at this time.
	 * @see #setFeature
	 */
	public boolean getFeature(
		String name)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		// Features and properties are delegated to the parent. It must be set first.
		return parentReader.getFeature(name);
	}

	/**
	 * Set the state of a feature.
	 * @param name The feature name, as a complete URI.
	 * @param state The requested state of the feature (true or false).
	 * @exception SAXNotRecognizedException If the feature can't be set
	 *            to any state.
	 * @exception SAXNotSupportedException When the XMLReader recognizes
	 *            the feature name but cannot set the requested value.
	 * @see #getFeature
	 */
	public void setFeature(
		String name,
		boolean state)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		parentReader.setFeature(name, state);
	}

	/**
	 * Return the current value of a property.
	 * @param name The property name, specified by a complete URI.
	 * @return The value of the named property.
	 * @exception SAXNotRecognizedException If the property name is not recognized.
	 * @exception SAXNotSupportedException If the property name is recognized, but 
	 *            the value cannot be determined at this time.
	 * @see #setProperty
	 */
	public Object getProperty(
		String name)
		throws SAXNotRecognizedException, SAXNotSupportedException {
		return parentReader.getProperty(name);
	}

	/**
	 * Set the value of a property.
	 * @param name The property name, specified by a complete URI.
	 * @param value The requested value for the property.
	 * @exception SAXNotRecognizedException If the property name is not recognized.
	 * @exception SAXNotSupportedException If the property name is recognized, but 
	 *            the requested value cannot be set.
	 * @see #getProperty
	 */
	public void setProperty(
		java.lang.String name,
		java.lang.Object value)
		throws
			org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
		parentReader.setProperty(name, value);
	}

	/**
	 * Make connections.
	 */
	private void connectPipeline() {
		// Document boundaries from the SAX converter let validationControl bracket each document's
		// remarks.
		saxContentStream.addDocumentBoundaryHandler(validationControl);
		validationControl.setXmlRemarkHandler(remarkToError);

		// Each tracer, when present, is spliced between two stages. When it is absent, the stages
		// connect directly, so the event order is the same either way.
		if (contentTracer != null) {
			saxContentStream.setContentHandler(contentTracer);
			contentTracer.setContentHandler(locationHintSupplier);
		} else {
			saxContentStream.setContentHandler(locationHintSupplier);
		}

		// Hook up the xml stream.
		if (xmlStreamTracer != null) {
			saxContentStream.setXmlStreamHandler(xmlStreamTracer);
			xmlStreamTracer.setXmlStreamHandler(xmlStreamEnhancer);
		} else {
			saxContentStream.setXmlStreamHandler(xmlStreamEnhancer);
		}

		// The second stream tracer sits after the enhancer, so it sees the stream as the kernel
		// receives it.
		if (xmlStreamTracer2 != null) {
			xmlStreamEnhancer.setXmlStreamHandler(xmlStreamTracer2);
			xmlStreamTracer2.setXmlStreamHandler(validationKernel);
		} else {
			xmlStreamEnhancer.setXmlStreamHandler(validationKernel);
		}

		// Every stage and the parser error converter report to validationControl, which forwards
		// to remarkToError.
		saxContentStream.setXmlRemarkHandler(validationControl);
		xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
		schemaSupplier.setXmlRemarkHandler(validationControl);
		validationKernel.setXmlRemarkHandler(validationControl);
		errorToRemark.setXmlRemarkHandler(validationControl);

		//do the location hints

		if (locationHintTracer != null) {
			locationHintSupplier.addLocationHintHandler(locationHintTracer);
		}

		locationHintSupplier.addLocationHintHandler(schemaSupplier);

		// schema cache in-and-out
		if (schemaModelTracer != null) {
			schemaSupplier.setSchemaModelHandler(schemaModelTracer);
			schemaModelTracer.setSchemaModelHandler(schemaCache);
			schemaSupplier.setSchemaModelProvider(schemaModelTracer);
			schemaModelTracer.setSchemaModelProvider(schemaCache);
			xmlStreamEnhancer.setSchemaModelProvider(schemaModelTracer);
		} else {

			// Both the supplier and the enhancer use one cache, so a schema loaded for one
			// document is available to later ones.
			schemaSupplier.setSchemaModelHandler(schemaCache);
			schemaSupplier.setSchemaModelProvider(schemaCache);
			xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
		}
	}

	/**
	 * Sets the PropertyProvider which the schema supplier
	 * will use to obtain any useful properties.
	 * 
	 * @param propertyProvider
	 */
	public void setPropertyProvider(
		PropertyProvider propertyProvider) {
		schemaSupplier.setPropertyProvider(propertyProvider);
	}

	

	private final SAXContent2XmlStream saxContentStream =
		new SAXContent2XmlStream();
	private final XmlStreamEnhancer xmlStreamEnhancer =
		new XmlStreamEnhancer();
	private final ValidationControl validationControl =
		new ValidationControl();
	private final ValidationKernel validationKernel =
		new ValidationKernel();
	private final SAXLocationHintSupplier locationHintSupplier =
		new SAXLocationHintSupplier();
	private final DefaultSchemaSupplier schemaSupplier =
		new DefaultSchemaSupplier();
	private final DefaultSchemaCache schemaCache =
		new DefaultSchemaCache();
	private final XmlRemarkToError remarkToError =
		new XmlRemarkToError();
	private final ErrorToXmlRemark errorToRemark =
		new ErrorToXmlRemark();

	private final ContentTracer contentTracer =
		null; // event logging
	private final LocationHintTracer locationHintTracer =
		null; // event logging
	private final SchemaModelTracer schemaModelTracer =
		null; // event logging
	private final XmlRemarkTracer xmlRemarkTracer =
		null; //event logging
	private final ErrorTracer errorTracer =
		null; //event logging
	private final XmlStreamTracer xmlStreamTracer =
		null; // event logging
	private final SchemaModelTracer schemaModelTracer2 =
		null; // event logging
	private final XmlStreamTracer xmlStreamTracer2 =
		null; // event logging
	private final XmlRemarkTracer xmlRemarkTracer2 =
		null; // event logging

	private XMLReader parentReader;
	private ContentHandler contentHandler;
	private DTDHandler dtdHandler;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;
}
