/*
 * Turns SAX events into XML text on a Writer. It forwards each ContentHandler callback to an inner
 * adapter, which converts SAX content into the XML content model and feeds a serializer bound to
 * the writer. The constructors build this two-stage chain once. Every callback after that is a
 * direct pass-through, except characters and ignorableWhitespace, which drop zero-length chunks.
 * Events reach the adapter in the order and form they are given, with no buffering or checking
 * here.
 */
package com.tibco.sax;

import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An implementation of ContentHandler that serializes SAX events to XML.
 */
public class SAXSerializer implements ContentHandler {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.startPrefixMapping(java.lang.String,
	 * java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String URI)
			throws SAXException {
		contentHandler.startPrefixMapping(prefix, URI);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.startDocument()
	 */
	public void startDocument() throws SAXException {
		contentHandler.startDocument();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		contentHandler.startElement(namespaceURI, localName, qName, atts);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.endDocument()
	 */
	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.characters(char[], int, int)
	 */
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		// A zero-length chunk returns without effect, so the adapter never receives an empty
		// characters call; for example, length 0 with any start is skipped.
		if (length != 0) {
			contentHandler.characters(chars, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.processingInstruction(java.lang.String,
	 * java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		contentHandler.processingInstruction(target, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		contentHandler.endElement(namespaceURI, localName, qName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
		// Zero-length whitespace is skipped for the same reason as in characters, so only
		// non-empty runs reach the adapter.
		if (length != 0) {
			contentHandler.ignorableWhitespace(chars, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.ContentHandler.skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
	}

	/**
	 * Produce xml data from the input.
	 * 
	 * @param writer
	 */
	public SAXSerializer(Writer writer) {
		// A null encoding is passed, unlike the two-argument constructor, which hands its encoding
		// straight to the serializer.
		xmlSerializer = new DefaultXmlContentSerializer(writer, null);
		// The serializer must exist before the adapter, since the adapter is built around it and
		// writes through it.
		contentHandler = new SAXContent2XmlContent(xmlSerializer);
	}

	/**
	 * @param writer
	 * @param encoding
	 */
	public SAXSerializer(Writer writer, String encoding) {
		xmlSerializer = new DefaultXmlContentSerializer(writer, encoding);
		contentHandler = new SAXContent2XmlContent(xmlSerializer);
	}

	/**
	 * Target of every forwarded SAX event; set once in each constructor.
	 */
	private final ContentHandler contentHandler;
	/**
	 * Bound to the writer given at construction, and written to only through the adapter.
	 */
	private final XmlContentSerializer xmlSerializer;
}
