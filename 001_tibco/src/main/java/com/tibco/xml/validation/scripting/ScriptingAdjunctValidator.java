package com.tibco.xml.validation.scripting;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.validation.helpers.Validator_SAX_Remark_ExternalCache;
import com.tibco.xml.validation.simpletype.impl.XmlStreamSimplEx;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX validator wired with the bundled schemas and the scripting simple types.
 */
public class ScriptingAdjunctValidator
	implements
		ContentHandler,
		ContentSupplier,
		XmlRemarkSupplier,
		XmlStreamSupplier
{

	// Remark or validation failure events
	private final Validator_SAX_Remark_ExternalCache saxValidator;

	// Called to notify remarks or validation failures
	// Called with the simple type instances to create for the element and
	// attribute content
	private final XmlStreamSimplEx streamSimplEx;

	// Provides the built-in scripting simple types
	private final ScriptingSimpleTypeCompilers simpleTypeCompilers;

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator)
	{
		// Every ContentHandler callback below goes to the validator unchanged; only zero-length
		// character and whitespace runs are dropped first.
		saxValidator.setDocumentLocator(locator);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException
	{
		saxValidator.startDocument();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException
	{
		saxValidator.endDocument();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
		throws SAXException
	{
		saxValidator.startPrefixMapping(prefix, uri);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException
	{
		saxValidator.endPrefixMapping(prefix);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes attributes)
		throws SAXException
	{
		saxValidator.startElement(uri, localName, qName, attributes);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		saxValidator.endElement(uri, localName, qName);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		// empty character runs are not forwarded
		if (length != 0) {
			saxValidator.characters(ch, start, length);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException
	{
		// empty character runs are not forwarded
		if (length != 0) {
			saxValidator.ignorableWhitespace(ch, start, length);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
		throws SAXException
	{
		saxValidator.processingInstruction(target, data);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException
	{
		saxValidator.skippedEntity(name);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler handler)
	{
		// Downstream SAX events come from the validator, so the content handler is set on it.
		saxValidator.setContentHandler(handler);
	}

	/*
	 * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
	 */
	public void setXmlStreamHandler(XmlStreamHandler handler)
	{
		// The validator's own stream output is fixed to streamSimplEx during wiring, so an outside
		// stream handler is attached after the simple-type stage.
		streamSimplEx.setXmlStreamHandler(handler);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler handler)
	{
		// Only the validator gets this handler; simple-type remarks are routed to the validator in
		// wireComponents, never to this handler directly.
		saxValidator.setXmlRemarkHandler(handler);
	}

	/**
	 * Runs once, after all three fields exist; it links the validator, the simple-type stage and
	 * the type compilers into one chain.
	 */
	private void wireComponents()
	{
		// instance content sent to xmlStreamSimplEx
		saxValidator.setXmlStreamHandler(streamSimplEx);
	
		// schemas for the adjunct namespaces come from bundled resources
		saxValidator.setSchemaModelProvider(
			new BundledSchemaProvider());
	
		// Remarks raised while typing simple content go back to the validator rather than to an
		// outside handler.
		streamSimplEx.setXmlRemarkHandler(saxValidator);
		// Names registered in ScriptingSimpleTypeCompilers use the scripting compilers; any other
		// name gets null from this provider.
		streamSimplEx.setSimpleTypeCompilerProvider(simpleTypeCompilers);
	}

	public ScriptingAdjunctValidator()
	{
		saxValidator = new Validator_SAX_Remark_ExternalCache();
		streamSimplEx = new XmlStreamSimplEx();
		simpleTypeCompilers = new ScriptingSimpleTypeCompilers();
		// The fields are final and the wiring reads all three, so this call must stay after they
		// are assigned.
		wireComponents();
	}
}
