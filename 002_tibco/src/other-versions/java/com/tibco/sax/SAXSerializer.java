/*
 * Turns SAX events into XML text on a Writer by forwarding each ContentHandler call unchanged to a
 * SAXContent2XmlContent adapter. That adapter drives a DefaultXmlContentSerializer bound to the
 * same Writer. Both are created together in the constructor and never replaced, so one instance
 * serializes to one output. Calls must arrive in the usual SAX order, since this class only relays
 * them, and no method here flushes or closes the Writer directly.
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
 A class for serializing SAX events into XML on a character stream.

 This class implements the ContentHandler and serializes SAX events that it receives to the Writer provided in its constructor.
  
 */
public class SAXSerializer implements ContentHandler {

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.startPrefixMapping(prefix, uri);
	}

	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
		
	}

	public void startDocument() throws SAXException {
		contentHandler.startDocument();
	}

	public void startElement(String namespaceUri, String localname, String qname, Attributes attributes) throws SAXException {
		contentHandler.startElement(namespaceUri, localname, qname, attributes);
	}

	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	public void characters(char[] chars, int arg1, int arg2) throws SAXException {
		// Zero-length chunks are dropped here, so the adapter only receives calls that carry text;
		// ignorableWhitespace does the same.
		if (arg2 != 0)
			contentHandler.characters(chars, arg1, arg2);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		contentHandler.processingInstruction(target, data);
	}

	public void endElement(String namespaceUri, String localname, String qname) throws SAXException {
		contentHandler.endElement(namespaceUri, localname, qname);
	}

	public void ignorableWhitespace(char[] whitespace, int arg1, int arg2) throws SAXException {
		if (arg2 != 0)
			contentHandler.ignorableWhitespace(whitespace, arg1, arg2);
	}

	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
	}

	/**
	 * Kept only to build the adapter; every event goes through contentHandler.
	 */
	private final XmlContentSerializer serializer;
	private final ContentHandler contentHandler;

	/**
	Constructor that creates a SAXSerializer on the provided Writer.

	@param  writer  the output Writer where the serialized data will be output.
	 */
	public SAXSerializer(Writer writer) {
		// When no encoding is given, null is passed, and its meaning is left to
		// DefaultXmlContentSerializer.
		this.serializer = new DefaultXmlContentSerializer(writer, null);
		this.contentHandler = new SAXContent2XmlContent(serializer);
	}
	
	public SAXSerializer(Writer writer, String encoding) {
		this.serializer = new DefaultXmlContentSerializer(writer, encoding);
		this.contentHandler = new SAXContent2XmlContent(serializer);
	}
}
