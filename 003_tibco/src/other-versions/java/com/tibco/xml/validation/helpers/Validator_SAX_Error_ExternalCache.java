package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Validator_SAX_Error_ExternalCache
 * 
 * Validates SAX events and reports validation remarks to an ErrorHandler,
 * passing the events on to the content handler.
 */
public class Validator_SAX_Error_ExternalCache
	implements
		ContentSupplier,
		ErrorSupplier,
		SchemaModelConsumer,
		ContentHandler {
	/**
	 * Creates a new Validator_SAX_Error_ExternalCache.
	 */
	public Validator_SAX_Error_ExternalCache() {
		connectPipeline();
	}

	// === begin SAX ContentHandler methods implemented as pass-throughs ===

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
	 */
	public void setDocumentLocator(
		Locator locator) {
		// The validator always sees an event before the content handler. If the validator throws,
		// the content handler never receives that event.
		saxRemarkValidator.setDocumentLocator(locator);
		contentHandler.setDocumentLocator(locator);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		saxRemarkValidator.startDocument();
		contentHandler.startDocument();
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		saxRemarkValidator.endDocument();
		contentHandler.endDocument();
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
	 */
	public void startPrefixMapping(
		String prefix,
		String uri)
		throws SAXException {
		saxRemarkValidator.startPrefixMapping(prefix, uri);
		contentHandler.startPrefixMapping(prefix, uri);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
	 */
	public void endPrefixMapping(
		String prefix)
		throws SAXException {
		saxRemarkValidator.endPrefixMapping(prefix);
		contentHandler.endPrefixMapping(prefix);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
	 */
	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {
		saxRemarkValidator.startElement(namespaceURI, localName, qName, atts);
		contentHandler.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#endElement(String, String, String)
	 */
	public void endElement(
		String namespaceURI,
		String localName,
		String qName)
		throws SAXException {
		saxRemarkValidator.endElement(namespaceURI, localName, qName);
		contentHandler.endElement(namespaceURI, localName, qName);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(
		char[] ch,
		int start,
		int length)
		throws SAXException {
		// Empty character runs are dropped, so neither the validator nor the content handler
		// receives zero-length calls.
		if (length == 0) {
			return;
		}

		saxRemarkValidator.characters(ch, start, length);
		contentHandler.characters(ch, start, length);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(
		char[] ch,
		int start,
		int length)
		throws SAXException {
		if (length == 0) {
			return;
		}

		saxRemarkValidator.ignorableWhitespace(ch, start, length);
		contentHandler.ignorableWhitespace(ch, start, length);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#processingInstruction(String, String)
	 */
	public void processingInstruction(
		String target,
		String data)
		throws SAXException {
		// This processing instruction carries one character as hex text. For example, data "41"
		// parses to 65 and is delivered as 'A' through characters. The cast to char keeps only the
		// low 16 bits, and non-hex data throws NumberFormatException.
		if ("tibco-char".equals(target)) {
			final int ch =
				(int) Integer.parseInt(data, 16);

			// Going through characters applies the zero-length check and reaches the validator and
			// the content handler in the same order as real text. The instruction itself is never
			// passed on.
			this.characters(new char[]{(char) ch}, 0, 1);
			return;
		}

		saxRemarkValidator.processingInstruction(target, data);
		contentHandler.processingInstruction(target, data);
	}

	/**
	 * Passed-through method.
	 * @see org.xml.sax.ContentHandler#skippedEntity(String)
	 */
	public void skippedEntity(
		String name)
		throws SAXException {
		saxRemarkValidator.skippedEntity(name);
		contentHandler.skippedEntity(name);
	}

	/**
	 * @see ContentSupplier#setContentHandler(ContentHandler)
	 */
	public void setContentHandler(
		ContentHandler contentHandler) {
		// Null becomes ContentTermination, so the pass-through methods never call a null handler.
		if (contentHandler != null) {
			this.contentHandler = contentHandler;
		} else {
			this.contentHandler = ContentTermination.getInstance();
		}
	}

    /**
     * @see ErrorSupplier#setErrorHandler(ErrorHandler)
     */
	public void setErrorHandler(
		ErrorHandler errorHandler) {
		// Remarks from the inner validator are turned into SAX errors by remarkToError and go to
		// this handler.
		remarkToError.setErrorHandler(errorHandler);
	}

	/**
	 * @see SchemaModelConsumer#setSchemaModelProvider(SchemaModelProvider)
	 */
	public void setSchemaModelProvider(
		SchemaModelProvider provider) {
		// The inner validator does all schema lookups. This class only forwards events.
		saxRemarkValidator.setSchemaModelProvider(provider);
	}

	// === Convenience routines that set up the objects and connect them ===

	/**
	 * Make connections.
	 */
	private void connectPipeline() {
		// The inner validator's remarks are routed to remarkToError, which turns them into calls
		// on the ErrorHandler.
		saxRemarkValidator.setXmlRemarkHandler(remarkToError);
	}

	// === instance variables ===

	private final Validator_SAX_Remark_ExternalCache saxRemarkValidator =
		new Validator_SAX_Remark_ExternalCache();
	private final XmlRemarkToError remarkToError =
		new XmlRemarkToError();

	
	
	/**
	 * The handler starts as ContentTermination so events can be passed on before any handler is
	 * set.
	 */
	private ContentHandler contentHandler =
		ContentTermination.getInstance();
}
