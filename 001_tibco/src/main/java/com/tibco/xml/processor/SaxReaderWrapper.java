package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorThrower;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * This class acts as a SAX conduit that wraps a SAX XML reader with a
 * <code>EntityConsumer</code>.
 *
 */
public class SaxReaderWrapper implements ContentSupplier, ErrorSupplier, EntityConsumer {

	/**
	 * The reader is fetched by the field initializer before the constructor body runs; the
	 * constructor then checks it for null.
	 */
	private final XMLReader reader = SaxSupport.getXMLReader();

	/*
	 * Delegates to the wrapped XMLReader.
	 */
	public boolean getFeature(String name)
			throws SAXNotRecognizedException, SAXNotSupportedException {
		return reader.getFeature(name);
	}

	/*
	 * Delegates to the wrapped XMLReader.
	 */
	public void setFeature(String name, boolean value)
			throws SAXNotRecognizedException, SAXNotSupportedException {
		reader.setFeature(name, value);
	}

	/*
	 * Delegates to the wrapped XMLReader.
	 */
	public void setProperty(String name, Object value)
			throws SAXNotRecognizedException, SAXNotSupportedException {
		reader.setProperty(name, value);
	}

	/*
	 * Delegates to the wrapped XMLReader.
	 */
	public void parse(InputSource input) throws IOException, SAXException {
		reader.parse(input);
	}

	/*
	 * Implements ContentSupplier.
	 */
	public void setContentHandler(ContentHandler handler) {
		reader.setContentHandler(handler);
	}

	/*
	 * Implements ErrorSupplier.
	 */
	public void setErrorHandler(ErrorHandler handler) {
		if (handler != null) {
			reader.setErrorHandler(handler);
		} else {
			// Passing null restores the default that the constructor installs, so the reader is
			// never left without an error handler.
			reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
		}
	}

	/*
	 * Implements EntityConsumer.
	 */
	public void setEntityResolver(EntityResolver resolver) {
		reader.setEntityResolver(resolver);
	}
	
	/**
	 * Creates a new <code>SaxReaderWrapper</code> object.
	 *
	 * @exception RuntimeException if no XMLReader could be obtained.
	 */
	public SaxReaderWrapper() {
		if (reader == null) {
			throw new RuntimeException("couldn't get an XMLReader");
		}

		// The default is installed at construction, so parse has an error handler even if
		// setErrorHandler is never called.
		reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
	}
}
