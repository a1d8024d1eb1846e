package com.tibco.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * XMLFilterImpl which puts elements without a namespace into the namespace
 * given by the "soxtype" processing instruction.
 */
public class SOXNSNormalizer extends XMLFilterImpl {

	private StringBuffer qnameBuffer;
	private String namespaceUri;

	/**
	 * Seeds the target namespace through the same path as a soxtype PI, so elements are normalized
	 * even if the document has no such PI. A later soxtype PI replaces it. No content handler is
	 * set yet, so the forwarded PI goes nowhere.
	 */
	public SOXNSNormalizer(XMLReader reader, String uri) throws SAXException {
		super(reader);
		
		processingInstruction("soxtype", uri);
	}
	

	/**
	 * If the namespace is empty, then replace the qname and namespace based on
	 * the soxtype processing instruction.
	 */
	public void startElement(String namespaceURI, String localName,
		String qName, Attributes atts) throws SAXException {
		// There can't be a ns prefix and have an empty URI, so doing this
		// one test will test if we have a prefix.
		if ((namespaceURI == null) || (namespaceURI.length() == 0)) {
			namespaceURI = namespaceUri;
			// The qName prefix is the namespace URI itself. For example, uri "urn:a" and localName
			// "po" give "urn:a:po".
			qName = qnameBuffer.append(':').append(localName).toString();
			// Cut back so the buffer again holds only the URI. Both startElement and endElement
			// rely on this between calls.
			qnameBuffer.setLength(namespaceUri.length());
		}

		// Let normal processing handle the call.
		super.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * If the namespace is empty, then replace the qname and namespace based on
	 * the soxtype processing instruction.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		// There can't be a ns prefix and have an empty URI, so doing this
		// one test will test if we have a prefix.
		if ((namespaceURI == null) || (namespaceURI.length() == 0)) {
			namespaceURI = namespaceUri;
			qName = qnameBuffer.append(':').append(localName).toString();
			qnameBuffer.setLength(namespaceUri.length());
		}

		// Let normal processing handle the call.
		super.endElement(namespaceURI, localName, qName);
	}

	/**
	 * Publish the PI via the ContentHandler - otherwise it would be consumed
	 * here. Also, set up the uri and qname buffer info to be used to replace
	 * data in all start/end element events.
	 */
	public void processingInstruction(String target, String data)
		throws SAXException {
		if ("soxtype".equals(target)) {
			// Both fields must change together, because the buffer is reset to the length of
			// namespaceUri after each use.
			namespaceUri = data;
			qnameBuffer = new StringBuffer(data);
		}

		// Let normal processing handle the call.
		super.processingInstruction(target, data);
	}
}
