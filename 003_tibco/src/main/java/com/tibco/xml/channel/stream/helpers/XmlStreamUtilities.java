package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.validation.ValidationUtilities;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Utility class that provides methods for parsing content into XML streams
 */
public class XmlStreamUtilities {

	/**
	 * Parses the source and sends out the events downstream.
	 * ParserConfigurationExceptions are converted to SAXExceptions.
	 */
	public static void parseThrowErrors(InputSource source, XmlStreamHandler stream) throws SAXException, IOException {
		try {
			// A new reader and adapter are built on every call. Events reach the stream while
			// parsing, so on an exception the handler may already hold a partial document.
			XMLReader parser = ValidationUtilities.createDefaultXMLReader();
			SAXContent2XmlStream sc2xs = new SAXContent2XmlStream();
			parser.setContentHandler(sc2xs);
			sc2xs.setXmlStreamHandler(stream);
			parser.parse(source);
		} catch (ParserConfigurationException e) {
			// The configuration failure is wrapped so callers handle only SAXException and
			// IOException.
			throw new SAXException(e);
		}
	}
}
