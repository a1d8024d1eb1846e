package com.tibco.xml.processor;

import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This content filter handles the SOXTYPE processing instruction.
 * When it encounters the processing instruction <code>&lt;?soxtype="&lt;namespaceURI&gt;"?&gt;</code>
 * it changes all elements in the default namespace, to be in the namespace specified as <code>&lt;namespaceURI&gt;</code>, until it finds another
 * such processing instruction with an empty value: <code>&lt;?soxtype=""?&gt;</code>
 *
 */
public class SoxtypeContentFilter implements ContentFilter {

	/**
	 * This starts with the terminating handler and setContentHandler restores it on null, so
	 * delegate is never null.
	 */
	private ContentHandler delegate = ContentTermination.getInstance();
	private boolean soxtypeActive = false;
	private String soxtypeValue;

	/*
	 * Implements ContentHandler.
	 */
	public void setDocumentLocator(Locator locator) {
		delegate.setDocumentLocator(locator);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void startDocument() throws SAXException {
		// SOXTYPE state is reset for each document, so a mapping does not carry over from the
		// previous one.
		soxtypeActive = false;
		soxtypeValue = null;

		delegate.startDocument();
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endDocument() throws SAXException {
		delegate.endDocument();
	}

	/*
	 * Implements ContentHandler.
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		delegate.startPrefixMapping(prefix, uri);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		delegate.endPrefixMapping(prefix);
	}

	/**
	 * Apply the SoxType namespace if required.  
	 * 
	 * @param currentNS the current namespace.
	 * @return The namespace to use after applying the rule.
	 */
	private String applySoxtypeNamespace(String currentNS) {
		String result = currentNS;
		
		if(soxtypeActive) {
			// Only the empty namespace is rewritten. For example, after soxtype "urn:a", an
			// element with uri "" is passed on as "urn:a". A null uri is passed through unchanged,
			// and an empty soxtype value maps "" back to "".
			if("".equals(currentNS)) {
				result = soxtypeValue;
			}			
		}
		
		return result;		
	}	
	
	/*
	 * Implements ContentHandler.
	 */
	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {

		// Parsers that are not namespace aware can report an empty local name, so the qualified
		// name is used instead.
		if (localName == null || localName.length() == 0) {
			localName = qName;
		}

		// Wrap the attributes so namespace declarations report the xmlns namespace URI.
		if (atts.getLength() > 0) {
			SoxtypeAttributes A = new SoxtypeAttributes(this, atts);

			delegate.startElement(
				applySoxtypeNamespace(uri),
				localName,
				qName,
				A);
		} else {
			delegate.startElement(applySoxtypeNamespace(uri), localName, qName, atts);
		}
	}

	/*
	 * Implements ContentHandler.
	 */
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
		// The same mapping is applied here as in startElement, so start and end tags report the
		// same namespace.
		delegate.endElement(applySoxtypeNamespace(uri), localName, qName);
		}

	/*
	 * Implements ContentHandler.
	 */
	public void characters(char[] ch, int start, int length)
		throws SAXException {
		if (length != 0) {
			delegate.characters(ch, start, length);
		}
	}

	/*
	 * Implements ContentHandler.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException {
		if (length != 0) {
			delegate.ignorableWhitespace(ch, start, length);
		}
	}

	/*
	 * Implements ContentHandler.
	 */
	public void processingInstruction(String target, String data)
		throws SAXException {
		if ("soxtype".equals(target)) {
			soxtypeActive = true;				// set flag
			this.soxtypeValue = data;		
			// The default prefix is announced as bound to the new namespace. The instruction
			// itself is still forwarded below.
			delegate.startPrefixMapping("", data);
		} else if ("tibco-char".equals(target)) {
			// The data is a hexadecimal character code, for example "41" becomes 65. Non-hex data
			// throws NumberFormatException, and codes above 0xFFFF are truncated by the char cast.
			// The instruction is consumed and not forwarded.
			int cc = Integer.parseInt(data, 16);
			char[] cv = new char[1];
			cv[0] = (char) cc;
			this.characters(cv, 0, 1);
			return;
		}

		delegate.processingInstruction(target, data);
	}

	/*
	 * Implements ContentHandler.
	 */
	public void skippedEntity(String name) throws SAXException {
		delegate.skippedEntity(name);
	}

	/*
	 * Implements ContentFilter.
	 */
	public void setContentHandler(ContentHandler handler) {
		if (handler != null) {
			this.delegate = handler;
			} else {
			this.delegate = ContentTermination.getInstance();
		}
	}

}
