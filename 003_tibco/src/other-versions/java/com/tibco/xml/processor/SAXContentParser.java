/*
 * Wraps one XMLReader from SaxSupport and forwards features, properties, handlers and parse calls
 * to it, so settings take effect only if made before parse. Its error handler defaults to
 * ErrorThrower.INSTANCE_EAT_WARNINGS. That default is set at construction and again whenever null
 * is passed to setErrorHandler.
 */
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

public class SAXContentParser implements ContentSupplier,EntityConsumer,ErrorSupplier
{
  private final XMLReader reader = SaxSupport.getXMLReader();

	public SAXContentParser() {
		// Construction fails when SaxSupport yields no reader, so every later method can use
		// reader without a null check.
		if (reader == null) {
			throw new RuntimeException("couldn't get an XMLReader");
		}
		reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
	}

	public boolean getFeature(String name)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		return reader.getFeature(name);
	}

	public void setFeature(String name, boolean value)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		reader.setFeature(name, value);
	}

	public void setProperty(String name, Object value)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		reader.setProperty(name, value);
	}

	public void parse(InputSource source) throws IOException, SAXException {
		reader.parse(source);
	}

	public void setContentHandler(ContentHandler contentHandler) {
		// A null handler is passed to the reader as is, with no substitute as in setErrorHandler.
		reader.setContentHandler(contentHandler);
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		if(errorHandler!=null) {
			reader.setErrorHandler(errorHandler);
		} else {
			reader.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
		}

	}

	public void setEntityResolver(EntityResolver entityResolver) {
		reader.setEntityResolver(entityResolver);

	}

}
