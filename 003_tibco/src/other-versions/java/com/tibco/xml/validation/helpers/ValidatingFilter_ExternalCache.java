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
 * ValidatingFilter_ExternalCache
 * 
 * XML filter that passes the parent reader's events through the
 * validation pipeline.
 */
public class ValidatingFilter_ExternalCache
	implements
		PropertyConsumer,
		XMLFilter {
	/**
	 * Creates a new ValidatingFilter given
	 * the parent reader.
	 * @param parent - the parent XMLReader.
	 */
	public ValidatingFilter_ExternalCache(
		XMLReader parent) {
		// Pipeline stages are built by field initializers before this body runs, so wiring them
		// here is safe. The parent is handed pipeline objects only after the chain behind them is
		// complete.
		connectPipeline();
		setParent(parent);
	}

	/**
	 * Creates a new ValidatingFilter with
	 * no parent reader. Be sure to invoke <code>setParent()</code>
	 * after using this constructor.
	 */
	public ValidatingFilter_ExternalCache() {
		// The chain is wired with no parent. Parsing or feature calls throw NullPointerException
		// until setParent supplies one.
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

		// A null parent is stored but gets no handlers, so parse and the feature and property
		// calls throw until a real parent is set.
		if (parentReader != null) {
			// The parent's resolver, content handler and error handler become pipeline entry
			// points. Its content feeds validation, and its parse errors join the same remark
			// stream as validation remarks.
			parentReader.setEntityResolver(locationHintSupplier);
			parentReader.setContentHandler(saxContentStream);
			parentReader.setErrorHandler(errorToRemark);
		}
	}

	public void parse(
		String systemId)
		throws IOException, SAXException {
		// Parsing runs entirely through the parent. Events reach the pipeline through the handlers
		// installed in setParent.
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
		// The caller's handler receives the content behind the location hint supplier.
		locationHintSupplier.setContentHandler(contentHandler);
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
		// The parent's resolver slot already holds the location hint supplier, so a caller's
		// resolver is passed to that supplier instead of to the parent.
		locationHintSupplier.setEntityResolver(entityResolver);
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(
		ErrorHandler handler) {
		errorHandler = handler;
		// Every remark, from the parser or from validation, ends at validationControl, which
		// forwards it through remarkToError to this handler.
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
		// Features and properties belong to the parent reader. A parent must be set first.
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
		// validationControl gets document boundaries from the SAX converter, so it can bracket
		// each document's remarks.
		saxContentStream.addDocumentBoundaryHandler(validationControl);
		validationControl.setXmlRemarkHandler(remarkToError);

		// Raw SAX content passes through the location hint supplier, which reports schema location
		// hints to the schema supplier.
		saxContentStream.setContentHandler(locationHintSupplier);

		// Stream order is converter, then enhancer, then kernel. The enhancer reads schema models
		// from the cache before the kernel sees the events.
		saxContentStream.setXmlStreamHandler(xmlStreamEnhancer);
		xmlStreamEnhancer.setXmlStreamHandler(validationKernel);

		// All stages report to validationControl, so there is one place that forwards remarks to
		// the error handler.
		saxContentStream.setXmlRemarkHandler(validationControl);
		xmlStreamEnhancer.setXmlRemarkHandler(validationControl);
		schemaSupplier.setXmlRemarkHandler(validationControl);
		validationKernel.setXmlRemarkHandler(validationControl);
		errorToRemark.setXmlRemarkHandler(validationControl);

		locationHintSupplier.addLocationHintHandler(schemaSupplier);
		// The supplier both stores into and reads from the same cache that the enhancer reads, so
		// loaded schemas are shared across documents.
		schemaSupplier.setSchemaModelHandler(schemaCache);
		schemaSupplier.setSchemaModelProvider(schemaCache);
		xmlStreamEnhancer.setSchemaModelProvider(schemaCache);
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

	

	private XMLReader parentReader;
	private ContentHandler contentHandler;
	private DTDHandler dtdHandler;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;
}
